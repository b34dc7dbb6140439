/*
 * Photo gallery question view that shows the question's options as images in an expanding grid.
 * mType chooses the adapter's selection mode and, together with the selection bounds, the error
 * text and validity rule. Selection queries walk the adapter's data and read the file from the
 * question's option at the same index, so both lists must stay in the same order. setType must
 * precede setQuestion, because setQuestion builds the adapter from mType.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ixmetro.com.R;
import ixmetro.com.adapters.PhotosAdapter;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;
import ixmetro.com.utils.PicassoScrollListener;
import ixmetro.com.views.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GridItem extends BaseItem
{
	private Context mContext;
	private HtmlTextView htvQuestion;
	private PhotosAdapter mAdapter;
	private ExpandableHeightGridView gridViewPhotos;
	private TextView tvError;
	private TextView tvLongPressHint;
	/**
	 * 0 builds the adapter without a selection mode argument, 1 with single selection and 2 with
	 * multiple selection.
	 */
	private int mType = 0;
	private int mMinSelect = 0;
	private int mMaxSelect = 0;

	public GridItem(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public GridItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public GridItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	public void setType(int type)
	{
		mType = type;
		// Only type 0 hides the question text and hint; other types leave their visibility
		// unchanged.
		if (mType == 0) {
			htvQuestion.setVisibility(View.GONE);
			tvLongPressHint.setVisibility(View.GONE);
		}
	}

	private void init()
	{
		inflate(mContext, R.layout.item_qtype_gallery, this);

		tvLongPressHint = findViewById(R.id.tvLongPressHint);
		htvQuestion = findViewById(R.id.htvQuestion);
		gridViewPhotos = findViewById(R.id.gridViewPhotos);
		gridViewPhotos.setExpanded(true);
		tvError = findViewById(R.id.tvError);
	}

	public void setHtmlViewInvisible() {
		htvQuestion.setVisibility(View.GONE);
	}

	public void setLongPressHintInvisible() {
		tvLongPressHint.setVisibility(View.GONE);
	}

	public void setTransBackground()
	{
		findViewById(R.id.llGridMain).setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
	}

	public void setGalleryData(List<QuestionOption> alQuestionOptions)
	{
		// Any other mType leaves mAdapter as it was (null on first use), and that adapter is still
		// set on the grid.
		switch (mType)
		{
			case 0:
				mAdapter = new PhotosAdapter(mContext, R.layout.item_image_selected, alQuestionOptions);
				break;
			case 1:
				mAdapter = new PhotosAdapter(mContext, R.layout.item_image_selected, PhotosAdapter.SINGLE_SELECTION, alQuestionOptions);
				break;
			case 2:
				mAdapter = new PhotosAdapter(mContext, R.layout.item_image_selected, PhotosAdapter.MULTIPLE_SELECTION, alQuestionOptions);
				break;
		}
		gridViewPhotos.setAdapter(mAdapter);
		gridViewPhotos.setOnScrollListener(new PicassoScrollListener(mContext));
	}

	//Set min and max selection
	public void setMinMaxSelect(int minSelect, int maxSelect)
	{
		mMinSelect = minSelect;
		mMaxSelect = maxSelect;
		// Only type 2 shows the min/max range message; every other type shows the plain required
		// text.
		switch (mType)
		{
			case 2:
				tvError.setText(String.format(mContext.getString(R.string.required_list), mMinSelect, mMaxSelect));
				break;
			default:
				tvError.setText(mContext.getString(R.string.required));
				break;
		}
	}

	public int getFileId (int position)
	{
		return mQuestion.getQuestionOptions().get(position).getFile().getFileId();
	}

	public int getSelectedFile()
	{
		// Returns the file id of the first selected photo, or 0 when none is selected.
		for (int i = 0; i < mAdapter.getData().size(); i++)
		{
			if(mAdapter.getData().get(i).isSelected())
				return mQuestion.getQuestionOptions().get(i).getFile().getFileId();
		}
		return 0;
	}

	//Selected fileIds
	public List<Integer> getSelectedFileIds()
	{
		List<Integer> mSelectedList = new ArrayList<>();
		for (int i = 0; i < mAdapter.getData().size(); i++)
		{
			if(mAdapter.getData().get(i).isSelected())
				mSelectedList.add(mQuestion.getQuestionOptions().get(i).getFile().getFileId());
		}
		return mSelectedList;
	}

	//Selected Images
	public List<String> getSelectedImages()
	{
		List<String> mSelectedList = new ArrayList<>();
		for (int i = 0; i < mAdapter.getData().size(); i++)
		{
			if(mAdapter.getData().get(i).isSelected())
				mSelectedList.add(mQuestion.getQuestionOptions().get(i).getFile().getFileURL());
		}
		return mSelectedList;
	}

	@Override
	public void setQuestion (Question question)
	{
		super.setQuestion(question);
		setOptionText(question.getQuestionText());
		setGalleryData(question.getQuestionOptions());
		setValidRequire((question.getQuestionOptions().size() > 0 && question.getIsRequired()) ? question.getIsRequired() : false);
		showError(false);
	}

	//Set Question
	@Override
	public void setOptionText(String optionText)
	{
		htvQuestion.setHtml(optionText);
	}

	//Return FileIds
	@Override
	public List<Integer> getFileIds()
	{
		// Lists every photo's file id, selected or not, taking the count from the adapter's data.
		List<Integer> mFileIds = new ArrayList<>();
		for (int i = 0; i < mAdapter.getData().size(); i++)
		{
			mFileIds.add(mQuestion.getQuestionOptions().get(i).getFile().getFileId());
		}
		return mFileIds;
	}

	@Override
	public void showError(boolean show)
	{
		if (show)
			tvError.setVisibility(VISIBLE);
		else
			tvError.setVisibility(GONE);
	}

	@Override
	public boolean isValid()
	{
		boolean valid = true;
		int nCount = getSelectedImages().size();
		// Example: type 2 with min 1, max 2 and three selected fails; types 0 and 1 need at least
		// one selection.
		if (mType == 2) {
			if (nCount < mMinSelect || nCount > mMaxSelect) {
				valid = false;
			}
		} else {
			if (nCount <= 0) valid = false;
		}
		return valid;
	}
}
