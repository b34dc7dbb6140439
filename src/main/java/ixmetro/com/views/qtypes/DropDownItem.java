/*
 * Single-choice question view backed by a Spinner. setQuestion sets the question text, puts a
 * placeholder at the front of the option list, attaches the adapter and selection listener, and
 * restores the answer kept in the question's inputText. Each selection writes the chosen text back
 * to inputText, or null for the placeholder, so the answer carries over when the question is bound
 * again. isValid accepts only a selected option whose id is above 0.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import ixmetro.com.R;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;

import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class DropDownItem extends BaseItem implements AdapterView.OnItemSelectedListener
{
	private Context mContext;
	private HtmlTextView htvQuestion;
	private Spinner spinnerItems;
	private TextView tvError;
	private SpinnerItemsAdapter mAdapter;

	public DropDownItem(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public DropDownItem(Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public DropDownItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	private void init()
	{
		inflate(mContext, R.layout.item_qtype_dropdown, this);
		htvQuestion = findViewById(R.id.htvQuestion);
		spinnerItems = findViewById(R.id.spinnerItems);
		tvError = findViewById(R.id.tvError);
	}

	//Set Items
	public void setDropDownData(List<QuestionOption> alQuestionOptions)
	{
		QuestionOption questionOption = new QuestionOption();
		questionOption.setOptionId(0);
		questionOption.setOptionText(mContext.getString(R.string.select_one));
		// Inserts a "select one" placeholder with id 0 at position 0 of the question's own list,
		// so spinner positions and question option indices stay aligned. A question shown again
		// already has it.
		if (alQuestionOptions.isEmpty() || alQuestionOptions.get(0).getOptionId() != 0)
			alQuestionOptions.add(0, questionOption);
		mAdapter = new SpinnerItemsAdapter(mContext, R.layout.item_textview_for_spinner, alQuestionOptions);
		spinnerItems.setAdapter(mAdapter);
		// The listener is attached before setInput, so the deferred restore also reaches
		// onItemSelected, which writes the same text back to the question.
		setListeners();
		setInput();
	}

	private void setListeners()
	{
		spinnerItems.setOnItemSelectedListener(this);
	}

	private void setInput()
	{
		// Restores by matching option text against inputText; the first equal option wins, and a
		// null inputText restores nothing.
		if (mQuestion.getInputText() != null)
		{
			for (int i = 0; i < mQuestion.getQuestionOptions().size(); i++)
			{
				if (mQuestion.getQuestionOptions().get(i).getOptionText().equals(mQuestion.getInputText()))
				{
					setInput(i);
					break;
				}
			}
		}
	}

	private void setInput(final int pos) {
		// pos is fixed before posting, so a selection callback that clears inputText before the
		// Runnable runs does not change which option is restored.
		spinnerItems.post(new Runnable() {
			public void run() {
				spinnerItems.setSelection(pos);
			}
		});
	}

	@Override
	public void setQuestion (Question question)
	{
		super.setQuestion(question);
		setOptionText(question.getQuestionText());
		setDropDownData(question.getQuestionOptions());
		// Size here includes the placeholder added by setDropDownData, so a real option makes it
		// more than 1.
		setValidRequire((question.getQuestionOptions().size() > 1 && question.getIsRequired())?question.getIsRequired():false);
		showError(false);
	}

	//Set Question
	@Override
	public void setOptionText(String optionText)
	{
		htvQuestion.setHtml(optionText);
	}

	//Get Dropdown item's optionId
	@Override
	public int getOptionId()
	{
		// Indexes the question's list by spinner position, relying on the placeholder sitting at
		// index 0 of both; position 0 gives the placeholder's id 0.
		return mQuestion.getQuestionOptions().get(spinnerItems.getSelectedItemPosition()).getOptionId();
	}

	@Override
	public void showError(boolean show)
	{
		if (show)
			tvError.setVisibility(VISIBLE);
		else
			tvError.setVisibility(GONE);
	}

	//Validate checking
	@Override
	public boolean isValid ()
	{
		// The selected item is null when the spinner has no items; the placeholder's id 0 fails
		// the > 0 test, so a real option must be chosen.
		return spinnerItems.getSelectedItem() != null && ((QuestionOption) spinnerItems.getSelectedItem()).getOptionId() > 0;
	}

	//Spinner Item selected event
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		QuestionOption questionOption = (QuestionOption)parent.getItemAtPosition(position);
		// Choosing the placeholder stores null rather than its label, so setInput later finds
		// nothing to restore.
		if (position == 0) mQuestion.setInputText(null);
		else mQuestion.setInputText(questionOption.getOptionText());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	/**
	 * Renders the spinner's selected view: row 0 shows its label as a hint with empty text, other
	 * rows as plain text; both branches set the text because a reused convertView may carry an old
	 * label.
	 */
	class SpinnerItemsAdapter extends ArrayAdapter<QuestionOption> {
		private Context mContext;
		private int mResId;
		private List<QuestionOption> alQuestionOption;

		public SpinnerItemsAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<QuestionOption> objects) {
			super(context, resource, objects);

			this.mContext = context;
			this.mResId = resource;
			this.alQuestionOption = objects;
		}

		@NonNull
		@Override
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(this.mResId, parent, false);
			}

			QuestionOption questionOption = alQuestionOption.get(position);
			if (position == 0) {
				((TextView) view.findViewById(android.R.id.text1)).setHint(questionOption.getOptionText());
				((TextView) view.findViewById(android.R.id.text1)).setText("");
			}
			else
				((TextView) view.findViewById(android.R.id.text1)).setText(questionOption.getOptionText());

			return view;
		}
	}
}
