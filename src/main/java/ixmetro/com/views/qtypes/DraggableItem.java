/*
 * A ranking row holding a number label and a text label. Ranked state is kept only as the number
 * label's visibility: setRankedItem shows it, setUnrankedItem hides it, and isRanked reads it
 * back.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixmetro.com.R;

public class DraggableItem extends LinearLayout
{
	private Context mContext;
	private TextView tvRankingNumber, tvRankingText;

	public DraggableItem(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public DraggableItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public DraggableItem(Context context, AttributeSet attrs,
						 int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public void init()
	{
		inflate(mContext, R.layout.item_ranking, this);
		tvRankingNumber = findViewById(R.id.tvRankingNumber);
		tvRankingText = findViewById(R.id.tvRankingText);
	}

	public String getItemText()
	{
		return tvRankingText.getText().toString();
	}

	public void setItemText(String text)
	{
		tvRankingText.setText(text);
	}

	public void setRankedItem(int index)
	{
		tvRankingNumber.setVisibility(View.VISIBLE);
		// Shows index minus one, so an index of 3 displays "2) ".
		String text = String.valueOf(index - 1) + ") ";
		tvRankingNumber.setText(text);
	}

	public void setUnrankedItem()
	{
		tvRankingNumber.setVisibility(View.GONE);
	}

	public boolean isRanked()
	{
		return tvRankingNumber.getVisibility() == View.VISIBLE;
	}
}
