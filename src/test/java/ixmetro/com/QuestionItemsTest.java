/*
 * Unit tests that exercise a single question view or model object on a freshly built BaseActivity,
 * with no server round trip. host() gives each test its own set-up activity, and parse() turns
 * inline JSON into Question or QuestionOption objects. Those objects are either handed to a view's
 * setQuestion or used on their own. The views are then checked through their child widgets: the
 * drawable an ImageView holds, the intent the activity's shadow recorded, an EditText's text, an
 * adapter's count or isValid. The Parcel and equality tests use the models alone.
 */
package ixmetro.com;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;

import ixmetro.com.activities.BaseActivity;
import ixmetro.com.models.MediaItem;
import ixmetro.com.models.Question;
import ixmetro.com.models.QuestionOption;
import ixmetro.com.views.qtypes.GridItem;
import ixmetro.com.views.qtypes.RankingItem;
import ixmetro.com.views.qtypes.TextItem;
import ixmetro.com.views.qtypes.UploadItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Question views and their options, each on a bare screen of the app. */
public class QuestionItemsTest extends AppTestBase {

    /**
     * Each call builds and sets up a new BaseActivity, so no two tests share a screen. Any
     * activity a view starts from it is recorded by its shadow, which is how the photo viewer
     * intent is read back.
     */
    private static BaseActivity host() {
        return Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /**
     * Gson's fromJson reads leniently, which lets the inline JSON use single quotes and unquoted
     * keys. Keys it cannot map onto a model field are ignored, so a misspelt key quietly leaves
     * that field at its default.
     */
    private static <T> T parse(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }

    @Test
    public void photoGridShowsPlaceholderWithoutFileAndOpensTheFilePressed() {
        BaseActivity host = host();
        GridItem item = new GridItem(host);
        item.setType(1);
        // Three options sit at adapter positions 0, 1 and 2: only the first has no File, and the
        // other two carry the URLs the viewer should receive.
        item.setQuestion(parse("{QuestionText:'Pick one',QuestionOptions:[{OptionId:1,OptionText:'None'},"
                + "{OptionId:2,File:{FileId:7,FileName:'a.jpg',FileURL:'http://files/a.jpg'}},"
                + "{OptionId:3,File:{FileId:8,FileName:'b.jpg',FileURL:'http://files/b.jpg'}}]}", Question.class));
        GridView grid = item.findViewById(R.id.gridViewPhotos);

        // A row that showed another picture is bound again to the option without a file.
        View row = grid.getAdapter().getView(1, null, grid);
        ((ImageView) row.findViewById(R.id.ivPhoto)).setImageResource(R.drawable.ic_done);
        // Passing the recycled row as convertView checks that binding a file-less option resets
        // the image; if only options with files set a picture, ic_done would still be shown here.
        Drawable shown = ((ImageView) grid.getAdapter().getView(0, row, grid).findViewById(R.id.ivPhoto)).getDrawable();
        // getCreatedFromResId tells which resource the shown drawable was built from.
        assertEquals(R.drawable.image_placeholder, shadowOf(shown).getCreatedFromResId());

        grid.getAdapter().getView(2, null, grid).findViewById(R.id.ivPhoto).performLongClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        // Only options with a file feed this list, in option order, so a.jpg and b.jpg appear and
        // the first option is skipped. b.jpg was pressed at grid position 2 but is index 1 in this
        // list.
        assertEquals(Arrays.asList("http://files/a.jpg", "http://files/b.jpg"), Arrays.asList(viewer.getStringArrayExtra("filepath_list")));
        assertEquals(1, viewer.getIntExtra("filepath_index", -1));
    }

    @Test
    public void optionKeepsItsFileThroughAParcel() {
        QuestionOption option = parse("{OptionId:2,OptionText:'Desk',File:{FileId:7,FileURL:'http://files/a.jpg'}}", QuestionOption.class);
        Parcel parcel = Parcel.obtain();
        option.writeToParcel(parcel, 0);
        // Rewinding is needed before reading; otherwise createFromParcel would start where writing
        // ended.
        parcel.setDataPosition(0);
        QuestionOption copy = QuestionOption.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the copy has been built from it.
        parcel.recycle();
        assertEquals("http://files/a.jpg", copy.getFile().getFileURL());
        assertEquals(2, copy.getOptionId());
    }

    @Test
    public void optionsAreEqualOnlyWithTheSameIdAndText() {
        QuestionOption yes = parse("{OptionId:1,OptionText:'Yes'}", QuestionOption.class);
        QuestionOption blank = parse("{OptionId:3}", QuestionOption.class);
        // A set of size one needs the two equal options to agree in both equals and hashCode.
        assertEquals(1, new HashSet<>(Arrays.asList(yes, parse("{OptionId:1,OptionText:'Yes'}", QuestionOption.class))).size());
        assertNotEquals(yes, parse("{OptionId:2,OptionText:'Yes'}", QuestionOption.class));
        assertNotEquals(yes, blank);
        // Two options with no text compare equal, so equality holds when the text is absent on
        // both sides.
        assertEquals(blank, parse("{OptionId:3}", QuestionOption.class));
    }

    @Test
    public void restoredRankingIsValidAndAnItemDraggedBelowTheTitleLosesItsRank() throws Exception {
        BaseActivity host = host();
        RankingItem item = new RankingItem(host);
        host.setContentView(item);
        // Camera (rank 3) and Battery (rank 2) start ranked, while Price and Design carry -1,
        // which the assertion below treats as unranked. The two ranked items lie within MinSelect
        // 2 and MaxSelect 3.
        Question question = parse("{QuestionText:'Rank them',MinSelect:2,MaxSelect:3,QuestionOptions:["
                + "{OptionId:1,OptionText:'Price',rank:-1},{OptionId:2,OptionText:'Camera',rank:3},"
                + "{OptionId:3,OptionText:'Battery',rank:2},{OptionId:4,OptionText:'Design',rank:-1}]}", Question.class);
        // Index 1 is Camera; this same object is read after the drag, so the view must update the
        // question's own options.
        QuestionOption camera = question.getQuestionOptions().get(1);
        item.setQuestion(question);
        // waitFor with a condition that already holds lets the work queued by setQuestion run
        // before the check.
        waitFor(() -> true);
        assertTrue(item.isValid());

        // [title][hint][Battery][Camera][title][Price][Design]: Camera goes down among the unranked.
        QuestionsTest.drag(item.findViewById(R.id.dragLinearLayout), 3, 6);
        // Index 3 is Camera and index 6 is Design, so the drop lands below the second title and
        // the option's rank goes back to -1.
        assertEquals(-1, camera.getRank());
    }

    @Test
    public void textBoxEmptiesForAnotherQuestionWithoutInput() throws Exception {
        BaseActivity host = host();
        TextItem item = new TextItem(host);
        host.setContentView(item);
        item.setType(TextItem.TEXT_BOX_SINGLE_LINE);
        // The first question arrives with inputText, which the box must show.
        item.setQuestion(parse("{QuestionText:'First name',inputText:'Anna'}", Question.class));
        waitFor(() -> true);
        assertEquals("Anna", text(item, R.id.etAnswer));
        // The same view now gets a question without inputText, and the box must be emptied rather
        // than keep the earlier answer.
        item.setQuestion(parse("{QuestionText:'Last name'}", Question.class));
        waitFor(() -> true);
        assertEquals("", text(item, R.id.etAnswer));
    }

    @Test
    public void pickedFileWhoseUriCannotBeResolvedIsDropped() throws Exception {
        UploadItem item = new UploadItem(host());
        ArrayList<vn.tungdx.mediapicker.MediaItem> picked = new ArrayList<>();
        // A content URI that, per the test name, cannot be resolved; the null second argument is
        // passed as is.
        picked.add(new vn.tungdx.mediapicker.MediaItem(Uri.parse("content://ixmetro.com.gone/photos/1"), null));
        item.setUploadData(picked);
        GridView grid = item.findViewById(R.id.gridViewUploads);
        // The upload adapter is only set once the picked items have been processed, so the test
        // waits for it.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
        // The latest dialog, expected to be the progress shown while reading the pick, must be
        // closed even though every file was dropped and the grid is empty.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mixedUploadTakesTenPhotosAndAVideo() {
        UploadItem item = new UploadItem(host());
        // MinSelect is 1, and the description typed into etOther below goes with
        // MediaDescriptionRequired in this JSON.
        Question question = parse("{QuestionText:'Show your desk',MediaTypeId:1,MinSelect:1,MediaDescriptionRequired:'2'}", Question.class);
        // i runs from 0 to 10 inclusive, giving eleven items. i 0 to 9 give ten .jpg paths with no
        // thumbnail, and i 10 gives the .mp4 with a thumbnail.
        for (int i = 0; i <= 10; i++) {
            MediaItem media = new MediaItem();
            media.setFilePath(i < 10 ? "/sdcard/desk" + i + ".jpg" : "/sdcard/desk.mp4");
            media.setThumbnail(i < 10 ? null : "/sdcard/desk_thumb.jpg");
            // Items go straight into the question's own list before setQuestion, so the view
            // starts with them attached.
            question.getAlImages().add(media);
        }
        item.setQuestion(question);
        ((EditText) item.findViewById(R.id.etOther)).setText("My desk");
        // Ten photos plus one video, with a description, must pass validation.
        assertTrue(item.isValid());
    }
}
