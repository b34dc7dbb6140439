/*
 * Base layout for one survey question view: holds the bound Question, a required flag, a header
 * flag and an option color, and gives neutral answers (valid, empty text, option id 0, no file
 * ids) that question-type subclasses override.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;

import java.util.ArrayList;
import java.util.List;

public class BaseItem extends LinearLayout
{
	/**
	 * Starts true; subclasses recompute it in setQuestion from their option count and the
	 * question's required flag.
	 */
	private boolean mValidRequired = true;
	private boolean mShowError = false;
	private Context mContext = null;
	private boolean mHeaderQuestion = false;
	private int mOptionColor;
	protected Question mQuestion;

	public BaseItem(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public BaseItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public BaseItem(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	/**
	 * Context.getColor needs API 23, so older versions use the deprecated Resources.getColor;
	 * every constructor sets mContext before calling this because it reads it.
	 */
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			mOptionColor = mContext.getColor(android.R.color.black);
		else
			mOptionColor = mContext.getResources().getColor(android.R.color.black);
	}

	public void setOptionText(String optionText)
	{
	}

	public void showError (boolean showError)
	{
		mShowError = showError;
	}

	public boolean isValid()
	{
		return true;
	}

	public String getResponseText() { return ""; }

	public int getOptionId() { return 0; }

	public List<Integer> getFileIds() {
		return new ArrayList<Integer>();
	}

	public Question getQuestion() {
		return mQuestion;
	}

	public void setQuestion(Question question) {
		mQuestion = question;
	}

	/**
	 * Needs setQuestion first, since mQuestion starts null; ids come in list order and include any
	 * option a subclass inserted into that list.
	 */
	public List<Integer> getOptionIds() {
		List<Integer> optionIdArray = new ArrayList<>();
		for (int i = 0; i < mQuestion.getQuestionOptions().size(); i++)
			optionIdArray.add(mQuestion.getQuestionOptions().get(i).getOptionId());
		return optionIdArray;
	}

	public boolean isValidRequired() {
		return mValidRequired;
	}

	public void setValidRequire (boolean require) {
		mValidRequired = require;
	}

	public boolean isHeaderQuestion() {
		return mHeaderQuestion;
	}

	public void setHeaderQuestion(boolean headerQuestion) {
		this.mHeaderQuestion = headerQuestion;
	}

	public int getOptionColor() {
		return mOptionColor;
	}

	public void setOptionColor(int color) {
		mOptionColor = color;
	}
}
