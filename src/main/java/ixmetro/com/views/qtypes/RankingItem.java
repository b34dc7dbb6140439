package ixmetro.com.views.qtypes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jmedeisis.draglinearlayout.DragLinearLayout;

import ixmetro.com.R;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Layout order is [rank title][hint][ranked items...][unranked title][unranked items...]; the
 * index arithmetic below depends on this.
 */
public class RankingItem extends BaseItem{
    private Context mContext;

    private DragLinearLayout mDragLayout;

    private HtmlTextView htvQuestion;

    private View vRankTitle = null, vUnRankTitle = null, vHintRank = null;
    private int mRankingCount = 0, mRankedCount = 0, mUnRankedCount = 0, mMinSelect = 0, mMaxSelect = 0;

    private TextView tvError;

    public RankingItem(Context context) {
        super(context);

        this.mContext = context;
        init();
    }

    public RankingItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init();
    }

    public RankingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.mContext = context;
        init();
    }

    private void init(){
        inflate(mContext, R.layout.item_qtype_ranking, this);

        htvQuestion = findViewById(R.id.htvQuestion);

        //initialize the drag view here
        mDragLayout = findViewById(R.id.dragLinearLayout);
        tvError = findViewById(R.id.tvError);
        // Returning true takes every touch. After the drag layout handles the event, ranks are
        // worked out again from the new child order.
        mDragLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDragLayout.onTouchEvent(event);

                //after onTouch is automatically updated, refresh the drag view
                refreshDragLayout();

                //update rank state for each DraggableItem
                saveSelectedRankState();

                return true;
            }
        });
    }

    /**
     * Children before the unranked title count as ranked. When the title sits at index i, the
     * ranked count is i - 2: with the title at 5, indices 2..4 hold 3 ranked items. The count is
     * taken from the title's place before the items are judged.
     */
    private void refreshDragLayout() {
        //refresh imageview with rank number again
        //mRankedCount and mUnRankedCount automatically updates
        //calculate every child to differentiate ranked and unranked items automatically
        mRankedCount = mDragLayout.indexOfChild(vUnRankTitle) - 2;
        View childView;
        DraggableItem item;
        for(int i = 0; i < mDragLayout.getChildCount(); i++){
            childView = mDragLayout.getChildAt(i);

            if(childView instanceof DraggableItem){
                item = (DraggableItem)childView;

                //the ranked items are arranged first before the unranked item title view
                //check index of each view of the item, starts from after 2: mRankedCount + 1 + 1(rank title, and "move item up here")
                //make unranked item state if needs
                if(i >= (mRankedCount + 2)){
                    item.setUnrankedItem();
                }
                else{ //make ranked item state if needs
                    // The child index is passed; the item shows it less one, so the first ranked
                    // item, at index 2, shows 1.
                    item.setRankedItem(i);
                }
            }

            if(childView == vUnRankTitle){
                mRankedCount = i - 2; //calculate ranked count work for more than one items
                mUnRankedCount = mDragLayout.getChildCount() - i; //calculate unranked count work for more than one items
            }
        }
    }

    public void saveSelectedRankState() {
        for (int i = 0; i < mQuestion.getQuestionOptions().size(); i++) {
            View childView;
            DraggableItem item;

            for (int j = 0; j < mDragLayout.getChildCount(); j++) {
                childView = mDragLayout.getChildAt(j);

                if (childView instanceof DraggableItem) {
                    item = (DraggableItem) childView;

                    if (mQuestion.getQuestionOptions().get(i).getOptionText().equals(item.getItemText())) {
                        // Stores the child index, which starts at 2, not a 1-based position.
                        // Unranked options get -1, and matching is by text.
                        mQuestion.getQuestionOptions().get(i).setRank(item.isRanked() ? j : -1);
                    }
                }
            }
        }
    }

    /**
     * Returns the child index minus 1, so the first ranked item gives 1. Unranked items give -1,
     * and an unknown id gives 0. When the id is not found, optionText stays "", which could match
     * an item whose text is also empty.
     */
    public int getSelectedRank(int optionId) {
        int rank = 0;
        String optionText = "";

        for (int i = 0; i < mQuestion.getQuestionOptions().size(); i++) {
            QuestionOption questionOption = mQuestion.getQuestionOptions().get(i);
            if (questionOption.getOptionId() == optionId) {
                optionText = questionOption.getOptionText();
                break;
            }
        }

        View childView;
        DraggableItem item;

        for (int j = 0; j < mDragLayout.getChildCount(); j++) {
            childView = mDragLayout.getChildAt(j);

            if (childView instanceof DraggableItem) {
                item = (DraggableItem) childView;

                if (optionText.equals(item.getItemText())) {
                    rank = item.isRanked() ? j - 1 : -1;
                    break;
                }
            }
        }

        return rank;
    }

    /**
     * Get the option ids in the order the items are currently shown
     */
    public List<Integer> getRankingData(){
        List<Integer> rankingData = new ArrayList<>();

        View childView;
        for(int i = 0; i < mDragLayout.getChildCount(); i++){
            childView = mDragLayout.getChildAt(i);

            if(childView instanceof DraggableItem){
                DraggableItem item = (DraggableItem)childView;

                for (int j = 0; j < mQuestion.getQuestionOptions().size(); j++) {
                    QuestionOption questionOption = mQuestion.getQuestionOptions().get(j);

                    if (questionOption.getOptionText().equals(item.getItemText())) {
                        rankingData.add(questionOption.getOptionId());
                        break;
                    }
                }
            }
        }

        return rankingData;
    }

    public void setRankingData(List<QuestionOption> rankingData){
        mRankingCount = rankingData.size();
        mRankedCount = 0;
        mUnRankedCount = mRankingCount;

        mDragLayout.removeAllViews();

        //rank items title
        vRankTitle = View.inflate(mContext, R.layout.item_textview_for_header, null);
        ((TextView)vRankTitle).setText(mContext.getString(R.string.ranked_items));
        mDragLayout.addView(vRankTitle);

        //rank item hint view
        vHintRank = View.inflate(mContext, R.layout.item_textview_for_label, null);
        ((TextView)vHintRank).setText(mContext.getString(R.string.ranked_item_empty));
        mDragLayout.addView(vHintRank);

        //unrank item title
        vUnRankTitle = View.inflate(mContext, R.layout.item_textview_for_header, null);
        ((TextView)vUnRankTitle).setText(mContext.getString(R.string.unranked_items));

        //add the unrank title view, arranged as: [vRankTitle][vHintRank][vUnRankTitle]
        mDragLayout.addDragView(vUnRankTitle, new View(mContext)); //detached handle, so the title itself cannot be dragged

        DraggableItem draggableItem;
        for(int i = 0; i < mRankingCount; i++){
            draggableItem = new DraggableItem(mContext);
            draggableItem.setItemText(rankingData.get(i).getOptionText());

            //add drag view with view to set dragging area
            mDragLayout.addDragView(draggableItem, draggableItem.findViewById(R.id.ivDrag));
        }
    }

    /**
     * Rebuilds the layout from saved ranks: ranked options first, in rank order, then the title,
     * then the options with rank -1. The list passed in is sorted in place.
     */
    public void setRankingDataWithStateManagement(List<QuestionOption> rankingData){
        mRankingCount = rankingData.size();
        mRankedCount = 0;
        mUnRankedCount = mRankingCount;

        mDragLayout.removeAllViews();

        //rank items title
        vRankTitle = View.inflate(mContext, R.layout.item_textview_for_header, null);
        ((TextView)vRankTitle).setText(mContext.getString(R.string.ranked_items));
        mDragLayout.addView(vRankTitle);

        //rank item hint view
        vHintRank = View.inflate(mContext, R.layout.item_textview_for_label, null);
        ((TextView)vHintRank).setText(mContext.getString(R.string.ranked_item_empty));
        mDragLayout.addView(vHintRank);

        //sort by rank, ascending
        Collections.sort(rankingData, new Comparator<QuestionOption>() {
            @Override
            public int compare(QuestionOption questionOption, QuestionOption t1) {
                // Equal ranks give 0, so options of one rank keep their order.
                return (t1.getRank() < questionOption.getRank() ? 1 : t1.getRank() > questionOption.getRank() ? -1 : 0);
            }
        });

        int i = 0;
        DraggableItem draggableItem;
        //draw ranking or ranked list
        for(i = 0; i < mRankingCount; i++){
            //-1 rank is not ranked item
            if(rankingData.get(i).getRank() != -1) {
                draggableItem = new DraggableItem(mContext);
                draggableItem.setItemText(rankingData.get(i).getOptionText());
                // The saved rank, a child index, is shown as it is, and counted as ranked.
                draggableItem.setRankedItem(rankingData.get(i).getRank());
                mRankedCount++;

                //add drag view with view to set dragging area
                mDragLayout.addDragView(draggableItem, draggableItem.findViewById(R.id.ivDrag));
            }
        }

        //unrank item title
        vUnRankTitle = View.inflate(mContext, R.layout.item_textview_for_header, null);
        ((TextView)vUnRankTitle).setText(mContext.getString(R.string.unranked_items));

        //add the unrank title view after the ranked items
        mDragLayout.addDragView(vUnRankTitle, new View(mContext)); //detached handle, so the title itself cannot be dragged

        //draw un-ranking list
        for(i = 0; i < mRankingCount; i++){
            //after ranked list comes the -1 rank list
            if(rankingData.get(i).getRank() == -1) {
                draggableItem = new DraggableItem(mContext);
                draggableItem.setItemText(rankingData.get(i).getOptionText());
                draggableItem.setUnrankedItem();

                //add drag view with view to set dragging area
                mDragLayout.addDragView(draggableItem, draggableItem.findViewById(R.id.ivDrag));
            }
        }
    }

    public void setMinMaxSelect(int min, int max){
        mMinSelect = min;
        mMaxSelect = max;
    }

    @Override
    public void setQuestion(Question question) {
        super.setQuestion(question);


        setOptionText(question.getQuestionText());
        setMinMaxSelect(question.getMinSelect(), question.getMaxSelect());
        setRankingDataWithStateManagement(question.getQuestionOptions());

        setValidRequire((question.getQuestionOptions().size() > 0 )  && question.getIsRequired() ? question.getIsRequired() : false);
        showError(false);
    }

    @Override
    public void setOptionText(String optionText) {
        htvQuestion.setHtml(optionText);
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
        tvError.setText(String.format(mContext.getString(R.string.required_ranking_min_max), mMinSelect, mMaxSelect));
        // Checks mRankedCount, which a restored ranking sets and every touch updates.
        return !(mRankedCount < mMinSelect || mRankedCount > mMaxSelect);
    }
}
