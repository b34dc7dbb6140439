/*
 * Shows a question with an optional text box whose contents are kept in the question as the user
 * types. setQuestion stores the question and calls setOptionText. setOptionText posts a step that
 * fills the box from the saved input and only then attaches this view as the box's text watcher.
 * From then on, onTextChanged writes each change back to the question. setType picks a
 * display-only, single-line or multi-line box.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ixmetro.com.R;
import ixmetro.com.models.Question;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class TextItem extends BaseItem implements TextWatcher {

    private Context mContext;

    public static final int TEXT_ONLY = 0;
    public static final int TEXT_BOX_SINGLE_LINE = 1;
    public static final int TEXT_BOX_MULTI_LINE = 2;

    private HtmlTextView htvQuestion;
    private EditText etAnswer;
    private TextView tvError;

    private int mType;

    public TextItem(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TextItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public TextItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        inflate(mContext, R.layout.item_qtype_text, this);

        htvQuestion = findViewById(R.id.htvQuestion);

        etAnswer = findViewById(R.id.etAnswer);

        tvError = findViewById(R.id.tvError);
    }

    public void setTransBackground() {
        findViewById(R.id.llTextDisplayMain).setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
    }

    /**
     * Set text style type
     * TEXT_ONLY = 0;
     * TEXT_BOX_SINGLE_LINE = 1;
     * TEXT_BOX_MULTI_LINE = 2;
     *
     * @param type
     */
    public void setType(int type) {
        // Values other than the three constants match no case and leave the box as the layout made
        // it.
        this.mType = type;
        switch (mType) {
            case TEXT_ONLY:
                // setQuestion sets the requirement from the question, so for this to stick,
                // setType has to run after it.
                setValidRequire(false); //text only not required to answer
                etAnswer.setVisibility(GONE);
                break;

            case TEXT_BOX_SINGLE_LINE:
                //text box with single line
                etAnswer.setSingleLine();
                etAnswer.setImeOptions(EditorInfo.IME_ACTION_DONE);
                etAnswer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                break;

            case TEXT_BOX_MULTI_LINE:
                //text box with multi-lines text
                etAnswer.setLines(5);
                etAnswer.setSingleLine(false);
                // With no enter action, the enter key inserts a line break instead of acting as
                // done.
                etAnswer.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                etAnswer.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                break;
        }
    }

    private void setListeners() {
        // Removed first, so the box keeps a single watcher however often this runs.
        etAnswer.removeTextChangedListener(this);
        etAnswer.addTextChangedListener(this);
    }

    public void setInput(){
        // The text is set before the watcher is attached, so restoring the saved input is not
        // taken as an edit by a fresh watcher. A watcher left from an earlier call does fire, and
        // it writes the same text back.
        etAnswer.post(new Runnable() {
            @Override
            public void run() {
                if (mQuestion.getInputText() != null) {
                    etAnswer.setText(mQuestion.getInputText());
                } else {
                    // A null saved input clears the box, so text left from a previous question
                    // does not carry over.
                    etAnswer.setText("");
                }
                setListeners();
            }
        });
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);

        setOptionText(question.getQuestionText());
        setValidRequire(question.getIsRequired());
        showError(false);
    }

    @Override
    public void setOptionText(String optionText) {
        htvQuestion.setHtml(optionText);
        htvQuestion.setTextColor(getOptionColor());
        // Runs on every setOptionText call, so each call restores the input of the current
        // question.
        setInput();
    }


    @Override
    public String getResponseText() {
        return etAnswer.getText().toString();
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
        // Any non-empty text passes, including text of only spaces.
        return (!etAnswer.getText().toString().isEmpty());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the box rather than s, and saves the whole text on each change.
        mQuestion.setInputText(etAnswer.getText().toString());

    }

    @Override
    public void afterTextChanged(Editable s) { }

}
