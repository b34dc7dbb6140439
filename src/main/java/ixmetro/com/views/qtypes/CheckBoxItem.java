/*
 * Multiple-choice question view with a question label, an expanding list of checkbox rows, an
 * optional free-text field and an error label. setQuestion stores the selection bounds, builds the
 * adapter (adding an other row when the question's other-textbox value is "true") and resets the
 * required flag and error display. The adapter calls onOtherClicked when the other row toggles,
 * which shows or hides the text field. isValid checks the checked count and then the other text,
 * leaving the message in tvError for showError to reveal.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ixmetro.com.R;
import ixmetro.com.adapters.ListAdapter;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;
import ixmetro.com.views.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class CheckBoxItem extends BaseItem implements ListAdapter.OtherFieldClickedListener
{
	private Context mContext;
	private HtmlTextView htvQuestion;
	private ExpandableHeightListView lvItems;
	private TextView tvError;
	private EditText etOther;
	private ListAdapter mAdapter;
	/**
	 * Both bounds start at 0, so until setMinMaxSelect runs any checked row makes isValid fail.
	 */
	private int mMinSelect = 0;
	private int mMaxSelect = 0;
	private boolean useOtherText = false;
	private boolean isOtherChecked = false;

	public CheckBoxItem(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public CheckBoxItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public CheckBoxItem(Context context, AttributeSet attrs,
						int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init()
	{
		inflate(mContext, R.layout.item_qtype_list, this);

		htvQuestion = findViewById(R.id.htvQuestion);
		lvItems = findViewById(R.id.lvItems);
		lvItems.setExpanded(true);

		etOther = findViewById(R.id.etOther);
		tvError = findViewById(R.id.tvError);

	}

	//Display Question
	@Override
	public void setOptionText(String optionText)
	{
		htvQuestion.setHtml(optionText);
	}

	//Selected List Items
	public List<String> getCheckedList()
	{
		// A checked other row contributes its label text here, not what was typed into etOther.
		List<String> checkedList = new ArrayList<>();
		for (int i = 0; i < mAdapter.getData().size(); i++)
		{
			if(mAdapter.getData().get(i).isSelected())
				checkedList.add(mAdapter.getData().get(i).getOptionText());
		}
		return checkedList;
	}

	//Option Ids
	public List<Integer> getCheckedOptionIds()
	{
		// Same walk as getCheckedList but collecting ids, so a checked other row yields -1.
		List<Integer> checkedList = new ArrayList<>();
		for (int i = 0; i < mAdapter.getData().size(); i++)
		{
			if(mAdapter.getData().get(i).isSelected())
				checkedList.add(mAdapter.getData().get(i).getOptionId());
		}
		return checkedList;
	}

    @Override
	public String getResponseText() {
		// Returns the typed text whether or not the other row is checked.
		return etOther != null ? etOther.getText().toString() : "";
	}

	public void setListData(List<QuestionOption> listData)
	{
		// Appends a synthetic "other" option with id -1 to the question's own option list, so the
		// question's options grow by one; a question shown again already ends with it.
		if (mQuestion.getOtherTextbox().equalsIgnoreCase("true"))
		{
			useOtherText = true;
			QuestionOption questionOption = new QuestionOption();
			questionOption.setOptionId(-1);
			questionOption.setOptionText(mContext.getString(R.string.other_please_specify));
			if (listData.isEmpty() || listData.get(listData.size() - 1).getOptionId() != -1)
				listData.add(questionOption);
		}
		// Hides the field and clears the checked flag so a rebound question starts with the text
		// field hidden.
		otherFieldUnchecked();
		mAdapter = new ListAdapter(mContext, R.layout.item_checkbox, ListAdapter.MULTIPLE_SELECTION, listData, this);
		lvItems.setAdapter(mAdapter);
	}

	@Override
	public void setQuestion(Question question)
	{
		// super must run first, because setListData reads mQuestion for the other-textbox value.
		super.setQuestion(question);

		setOptionText(question.getQuestionText());
		setMinMaxSelect(question.getMinSelect(), question.getMaxSelect());
		setListData(question.getQuestionOptions());
		// Required only if the list, which may now include the other row, is non-empty and the
		// question says so.
		setValidRequire((question.getQuestionOptions().size() > 0 && question.getIsRequired())?question.getIsRequired():false);
		showError(false);
	}

	@Override
	public void showError(boolean show)
	{
		if (show)
			tvError.setVisibility(VISIBLE);
		else
			tvError.setVisibility(GONE);
	}

	//Set min and max selection
	public void setMinMaxSelect(int minSelect, int maxSelect)
	{
		mMinSelect = minSelect;
		mMaxSelect = maxSelect;
	}

	//Check item's validation
	@Override
	public boolean isValid()
	{
		boolean valid = true;
		// Example: min 1, max 3 and nothing checked gives 0 < 1, so the range message formatted
		// with 1 and 3 is set and false returned.
		int selectedCount = getCheckedList().size();
		if(selectedCount < mMinSelect || selectedCount > mMaxSelect)
		{
			tvError.setText(String.format(mContext.getString(R.string.required_list), mMinSelect, mMaxSelect));
			valid = false;
		}
		else if (!validateOtherField())
		{
			tvError.setText(mContext.getString(R.string.required_other_field));
			valid = false;
		}
		return valid;
	}

	// Other option actions
	public void otherFieldChecked() {
		etOther.setVisibility(View.VISIBLE);
		isOtherChecked = true;
	}

	public void otherFieldUnchecked() {
		etOther.setVisibility(View.GONE);
		isOtherChecked = false;
	}

	public boolean validateOtherField() {
		// Fails only when the other feature is on, the other row is checked and the text is blank
		// after trimming, such as three spaces.
		if (!useOtherText || !isOtherChecked || etOther.getText().toString().trim().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onOtherClicked(QuestionOption questionOption, boolean checked) {
		// Toggles from the other row are ignored when the question has no other textbox.
		if (useOtherText) {
			if (checked) {
				otherFieldChecked();
			} else {
				otherFieldUnchecked();
			}
		}
	}
}
