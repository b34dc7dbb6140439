/*
 * Shows a question as a single-choice list, optionally with an extra "other" entry that reveals a
 * free-text box. setQuestion stores the question first, because setListData reads it to decide on
 * the extra entry. setListData then builds the list adapter with this view as the listener for
 * that entry. onOtherClicked shows or hides the text box and records whether it is checked.
 * isValid combines the chosen option with that state and puts the matching message into the error
 * text that showError reveals.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.util.AttributeSet;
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

public class RadioButtonItem extends BaseItem implements ListAdapter.OtherFieldClickedListener {

    private Context mContext;

    private HtmlTextView htvQuestion;
    private ExpandableHeightListView lvItems;
    private EditText etOther;

    private ListAdapter mAdapter;
    private TextView tvError;

    /**
     * Turned on by setListData when the question asks for an "other" box; only then do clicks on
     * that entry change the text box.
     */
    private boolean useOtherText = false;
    private boolean isOtherChecked = false;

    public RadioButtonItem(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public RadioButtonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public RadioButtonItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.item_qtype_list, this);

        htvQuestion = findViewById(R.id.htvQuestion);
        lvItems = findViewById(R.id.lvItems);
        lvItems.setExpanded(true);

        etOther = findViewById(R.id.etOther);
        tvError = findViewById(R.id.tvError);

    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);

        setOptionText(question.getQuestionText());
        setListData(question.getQuestionOptions());
        // Required only when the question is required and has at least one option.
        setValidRequire((question.getQuestionOptions().size() > 0 && question.getIsRequired()) ? question.getIsRequired() : false);
        showError(false);
    }

    @Override
    public void setOptionText(String optionText) {
        htvQuestion.setHtml(optionText);
    }

    @Override
    public int getOptionId() {
        // Id of the first selected option, or 0 when none is selected; choosing the added "other"
        // entry gives -1.
        int optionId = 0;

        for (int i = 0; i < mAdapter.getData().size(); i++) {
            QuestionOption questionOption = mAdapter.getData().get(i);
            if (questionOption.isSelected()) {
                optionId = questionOption.getOptionId();
                break;
            }

        }

        return optionId;
    }

    public List<String> getCheckedList() {
        List<String> checkedList = new ArrayList<>();

        for (int i = 0; i < mAdapter.getData().size(); i++) {
            QuestionOption questionOption = mAdapter.getData().get(i);

            if (questionOption.isSelected()) {
                checkedList.add(questionOption.getOptionText());
            }
        }

        return checkedList;
    }

    @Override
    public String getResponseText() {
        // Returns the other box's text even when the box is hidden.
        return etOther != null ? etOther.getText().toString() : "";
    }

    /**
     * Reads mQuestion, so super.setQuestion must run first. The "other" entry is appended to the
     * passed list itself, unless a call before already put it there.
     */
    public void setListData(List<QuestionOption> listData) {

        // The match ignores case, so "TRUE" also adds the entry.
        if (mQuestion.getOtherTextbox().equalsIgnoreCase("true")) {
            useOtherText = true;
            QuestionOption questionOption = new QuestionOption();
            questionOption.setOptionId(-1);
            questionOption.setOptionText(mContext.getString(R.string.other_please_specify));
            // Only the last element is checked. When an earlier call appended the entry with id
            // -1, it is still last, so a second call adds nothing.
            if (listData.isEmpty() || listData.get(listData.size() - 1).getOptionId() != -1)
                listData.add(questionOption);
        }
        // Hides the box and clears the checked flag, so a new list starts with the text box
        // closed.
        otherFieldUnchecked();
        mAdapter = new ListAdapter(mContext, R.layout.item_radiobutton, ListAdapter.SINGLE_SELECTION, listData, this);
        lvItems.setAdapter(mAdapter);
    }


    @Override
    public void showError(boolean show) {
        if (show) {
            tvError.setVisibility(VISIBLE);
        } else {
            tvError.setVisibility(GONE);
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = false;

        // Fails with the general message when nothing is selected, and with the other-field
        // message when "other" is chosen but its box is blank.
        if (!getCheckedList().isEmpty()) {
            if(validateOtherField()){
                valid = true;
            }
            else
                tvError.setText(mContext.getString(R.string.required_other_field));
        } else {
            tvError.setText(mContext.getString(R.string.required));
        }
        return valid;
    }

    @Override
    public void onOtherClicked(QuestionOption questionOption, boolean checked) {
        // Ignored unless the question has an "other" box, so isOtherChecked stays false in that
        // case.
        if (useOtherText) {
            if (checked) {
                otherFieldChecked();
            } else {
                otherFieldUnchecked();
            }
        }
    }

    public void otherFieldChecked() {
        etOther.setVisibility(VISIBLE);
        isOtherChecked = true;
    }

    public void otherFieldUnchecked() {
        etOther.setVisibility(GONE);
        isOtherChecked = false;
    }

    public boolean validateOtherField(){
        // Passes unless "other" is both in use and checked. In that case the text must contain a
        // non-space character, so "  " fails.
        return !(useOtherText && isOtherChecked) || etOther.getText().toString().trim().length() > 0;
    }
}
