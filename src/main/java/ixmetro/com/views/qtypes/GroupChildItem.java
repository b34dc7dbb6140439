/*
 * Shows a question as a list of options, where each option row is given one of the question's
 * columns through a single-choice dialog. setQuestion must run first: it stores the question,
 * builds the list adapter over its options and sets whether an answer is required. Tapping a row
 * opens the dialog with the column texts, with the row's current column preselected. The dialog
 * reports back through onItemSelected, which writes the chosen column into the matching option and
 * redraws the list. isValid and getSelectedColumn then read the chosen columns back from the
 * adapter data.
 */
package ixmetro.com.views.qtypes;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import ixmetro.com.R;
import ixmetro.com.adapters.ListAdapter;
import ixmetro.com.dialogs.DialogFragSingleChoice;
import ixmetro.com.models.Column;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;
import ixmetro.com.views.ExpandableHeightListView;

import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class GroupChildItem extends BaseItem implements
        DialogFragSingleChoice.OnItemSelectedListener {

    private Context mContext;

    private HtmlTextView htvQuestion;
    private ExpandableHeightListView lvItems;
    private EditText etOther;

    private ListAdapter mAdapter;
    private TextView tvError;

    public GroupChildItem(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public GroupChildItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public GroupChildItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {

        // The context must be an AppCompatActivity, or this cast fails. If a dialog is already
        // present under this tag, for example one the fragment manager restored, it gets this view
        // as its listener again, so its choice still reaches onItemSelected.
        DialogFragSingleChoice dialogFragSingleChoice = (DialogFragSingleChoice) ((AppCompatActivity) mContext).getSupportFragmentManager().findFragmentByTag("DialogFragSingleChoice");
        if (dialogFragSingleChoice != null) {
            dialogFragSingleChoice.setOnItemSelectedListener(this);
        }

        inflate(mContext, R.layout.item_qtype_list, this);

        htvQuestion = findViewById(R.id.htvQuestion);
        lvItems = findViewById(R.id.lvItems);
        lvItems.setExpanded(true);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuestionOption questionOption = (QuestionOption) parent.getItemAtPosition(position);

                List<String> alColumns = new ArrayList<>();
                // Stays -1 when the row has no column yet, which means nothing is preselected.
                // Texts match case-insensitively and the last match wins: with columns "Yes" and
                // "No" and a selected column "no", this ends at 1.
                int mSelectedPos = -1;

                for (int i = 0; i < mQuestion.getQuestionColumns().size(); i++) {
                    alColumns.add(mQuestion.getQuestionColumns().get(i).getColumnText());

                    if (questionOption.getSelectedColumn() != null && questionOption.getSelectedColumn().getColumnText().equalsIgnoreCase(mQuestion.getQuestionColumns().get(i).getColumnText())) {
                        mSelectedPos = i;
                    }
                }

                showDialog(questionOption, alColumns, mSelectedPos);
            }
        });

        etOther = findViewById(R.id.etOther);
        etOther.setVisibility(GONE);

        tvError = findViewById(R.id.tvError);

    }

    private void showDialog(QuestionOption questionOption, List<String> alColumns, int selectedPos) {
        // The tag here is the one init looks up, which lets init reconnect a dialog still held by
        // the fragment manager.
        DialogFragSingleChoice
                .getInstance(questionOption.getOptionText(), alColumns, selectedPos, this)
                .show(((AppCompatActivity) mContext).getSupportFragmentManager(), "DialogFragSingleChoice");
    }

    public int getSelectedColumn(int optionId) {
        // Gives 0 both when no option has this id and when the first option with it has no column
        // chosen.
        int columnId = 0;

        for (int i = 0; i < mAdapter.getData().size(); i++) {
            QuestionOption questionOption = mAdapter.getData().get(i);

            if (questionOption.getOptionId() == optionId) {

                if (questionOption.getSelectedColumn() != null) {
                    columnId = questionOption.getSelectedColumn().getColumnId();
                }
                break;
            }
        }

        return columnId;
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);

        setOptionText(question.getQuestionText());
        setListData(question.getQuestionOptions());
        setErrorMessage();
        // Required only when the question is required and has at least one option and one column,
        // so an empty grid is never required.
        setValidRequire((question.getQuestionOptions().size() > 0 && question.getQuestionColumns().size() > 0) && question.getIsRequired() ? question.getIsRequired() : false);
        showError(false);
    }

    @Override
    public void setOptionText(String optionText) {
        htvQuestion.setHtml(optionText);
    }

    public void setListData(List<QuestionOption> listData) {
        // isValid and getSelectedColumn read this adapter's data, so both need setListData to have
        // run.
        mAdapter = new ListAdapter(mContext, R.layout.item_group_child, ListAdapter.GROUP_CHILD, listData);
        lvItems.setAdapter(mAdapter);
    }

    public void setErrorMessage() {
        tvError.setText(String.format(mContext.getString(R.string.required_group)));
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
        // Valid only when every option has a column. An empty option list passes, since the loop
        // never runs.
        boolean valid = true;

        for (int i = 0; i < mAdapter.getData().size(); i++) {
            QuestionOption questionOption = mAdapter.getData().get(i);

            if (questionOption.getSelectedColumn() == null) {
                valid = false;
                break;
            }
        }

        return valid;
    }

    @Override
    public void onItemSelected(String group, String child) {
        // Matching here is exact and case-sensitive, unlike the lookup in the click handler. Every
        // option whose text equals group is updated, and when several columns share the text
        // child, the last one is kept.
        for (int i = 0; i < mQuestion.getQuestionOptions().size(); i++) {
            QuestionOption questionOption = mQuestion.getQuestionOptions().get(i);

            if (questionOption.getOptionText().equals(group)) {
                for (int j = 0; j < mQuestion.getQuestionColumns().size(); j++) {
                    Column column = mQuestion.getQuestionColumns().get(j);

                    if (column.getColumnText().equals(child)) {
                        mQuestion.getQuestionOptions().get(i).setSelectedColumn(mQuestion.getQuestionColumns().get(j));
                    }
                }
            }
        }

        //refresh
        mAdapter.notifyDataSetChanged();
    }
}
