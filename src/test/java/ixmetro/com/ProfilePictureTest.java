/*
 * Tests the profile-picture screen opened from the main menu. It covers choosing a project avatar
 * or a device photo, cropping it, uploading it to blob storage and saving it at the service. The
 * happy path checks that the stored user, the service and the blob all hold the cropped file. The
 * refused path empties the member's tokens after cropping, so the save fails and the screen stays.
 * The last test makes the upload fail, then checks that Up asks before leaving with an unsent
 * picture. Each child screen's result is handed back to its host by hand, through receiveResult.
 */
package ixmetro.com;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.microsoft.azure.storage.CloudStorageAccount;

import ixmetro.com.activities.CropImageActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.ProfilePictureActivity;
import ixmetro.com.utils.ImageManager;
import ixmetro.com.utils.LibFile;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfilePictureTest extends MediaTestBase {

    private static ProfilePictureActivity openProfilePicture(MainActivity main) {
        // clickMenuItem goes through the activity's own menu handling, as a tap on the action
        // would.
        shadowOf(main).clickMenuItem(R.id.action_profile_picture);
        return next(main, ProfilePictureActivity.class);
    }

    /** Crops the whole image on the crop screen the host opened and hands the result back; returns its file. */
    private static String crop(ProfilePictureActivity profile) {
        CropImageActivity crop = next(profile, CropImageActivity.class);
        crop.findViewById(R.id.btnCrop).performClick();
        // The result is delivered with the crop screen's own launch intent, so it matches the
        // request the profile screen made.
        shadowOf(profile).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The imagePath extra names the file that cropping wrote. The happy path compares it byte
        // for byte with the uploaded blob.
        return crop.getIntent().getStringExtra("imagePath");
    }

    /** Opens the screen and taps the second of the project's avatars once its picture shows. */
    private static ProfilePictureActivity tapProjectAvatar(MainActivity main) throws Exception {
        ProfilePictureActivity profile = openProfilePicture(main);
        RecyclerView rvAvatars = profile.findViewById(R.id.rvGridProfileImage);
        // The grid holds three avatars. The second is tapped only once its picture has loaded, so
        // there is a real image to crop.
        waitFor(() -> rvAvatars.getChildCount() == 3);
        waitForPictures((ImageView) rvAvatars.getChildAt(1));
        rvAvatars.getChildAt(1).performClick();
        return profile;
    }

    private String avatarAtService() {
        return server.state().getAsJsonArray("Members").get(0).getAsJsonObject().getAsJsonObject("Author")
                .getAsJsonObject("AuthorAvatar").get("AvatarFilePath").getAsString();
    }

    @Test
    public void projectAvatarIsCroppedUploadedAndStored() throws Exception {
        // Deleting the blob first stops a file left by an earlier run from satisfying the byte
        // comparison.
        CloudStorageAccount.parse(ImageManager.storageConnectionString).createCloudBlobClient()
                .getContainerReference("ixmetro-demo").getBlockBlobReference("101avatar.jpg").deleteIfExists();
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ProfilePictureActivity profile = tapProjectAvatar(main);
        String cropped = crop(profile);
        shadowOf(profile).clickMenuItem(R.id.action_send);
        LibFile libFile = LibFile.getInstance(profile);
        String url = "http://127.0.0.1:10000/devstoreaccount1/ixmetro-demo/101avatar.jpg";
        // The save ends by updating the stored user's avatar path, so waiting on that path covers
        // both the upload and the service save.
        waitFor(() -> url.equals(libFile.getUser().getLoggedInAuthor().getAuthorAvatar().getAvatarFilePath()));

        assertEquals(url, avatarAtService());
        assertTrue(profile.isFinishing());
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        // Downloads the blob again; it must equal the cropped file exactly.
        ImageManager.GetImage("101avatar.jpg", blob, 0, "ixmetro-demo");
        assertArrayEquals(Files.readAllBytes(Paths.get(cropped)), blob.toByteArray());
        // Opened again, the screen shows the new picture, loaded by its plain URL.
        waitForPictures(openProfilePicture(main).findViewById(R.id.ivProfile));
    }

    @Test
    public void aRefusedAvatarKeepsTheScreenAndSaysSo() throws Exception {
        ProfilePictureActivity profile = tapProjectAvatar(signIn("member1", "pass1", MainActivity.class));
        crop(profile);
        // The picture reaches blob storage, but the service no longer knows the member's token.
        server.state().getAsJsonArray("Members").get(0).getAsJsonObject().add("Tokens", new JsonArray());
        shadowOf(profile).clickMenuItem(R.id.action_send);
        AnnouncementsTest.waitForError(profile);
        assertFalse(profile.isFinishing());
        // The service still holds the member's previous avatar path.
        assertEquals("{base}/files/avatar1.png", avatarAtService());
    }

    @Test
    public void upLeavesAtOnceUnlessAPictureIsUnsentThenAsks() throws Exception {
        // The zone is set before sign-in, so the project the app loads carries it.
        server.state().getAsJsonObject("Project").addProperty("Zone", "No_Such_Zone");
        // A 400x300 photo in MediaStore gives the picker something to list.
        photoInMediaStore(400, 300);
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        ProfilePictureActivity unchanged = openProfilePicture(main);
        // With no new picture, Up finishes the screen at once, with no dialog.
        shadowOf(unchanged).clickMenuItem(android.R.id.home);
        assertTrue(unchanged.isFinishing());

        // A device photo whose upload fails (no such container) stays unsent.
        ProfilePictureActivity profile = openProfilePicture(main);
        profile.findViewById(R.id.ivCamera).performClick();
        pickAll(profile);
        // The crop screen starts only after the picked photo has been handled, so its start is
        // polled.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        crop(profile);
        shadowOf(profile).clickMenuItem(R.id.action_send);
        // The dialog shown during the send closing marks the end of the failed attempt.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(profile.isFinishing());
        assertEquals("{base}/files/avatar1.png", avatarAtService());

        shadowOf(profile).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Up with an unsent picture asks with the please_fill message. The negative button keeps
        // the screen, and the positive button then leaves it.
        assertEquals(profile.getString(R.string.please_fill), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(profile.isFinishing());
        shadowOf(profile).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
    }
}
