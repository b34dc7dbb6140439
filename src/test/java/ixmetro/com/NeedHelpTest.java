/*
 * Sends the help form from two entry points and checks what reaches the service's SupportMessages
 * list. From the main menu, signed in, the message carries author 101, and answering the OK dialog
 * closes the screen. From the sign-in link, an empty phone field sets that field's error and shows
 * no dialog. Once the field is filled, the message goes out with author 0.
 */
package ixmetro.com;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ixmetro.com.activities.LoginActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.activities.NeedHelpActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: a help message from the main menu and from the sign-in screen's link. */
public class NeedHelpTest extends AppTestBase {

    private static void fill(NeedHelpActivity help, String email, String phone, String subject, String message) {
        type(help, R.id.etEmail, email);
        type(help, R.id.etPhone, phone);
        type(help, R.id.etSubject, subject);
        type(help, R.id.etMessage, message);
    }

    private JsonArray messages() {
        return server.state().getAsJsonArray("SupportMessages");
    }

    @Test
    public void filledFormIsSentAndOkClosesTheScreen() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        MainScreenTest.menu(main, R.id.action_need_help);
        NeedHelpActivity help = next(main, NeedHelpActivity.class);
        fill(help, "member1@example.org", "555 0101", "Upload", "My photo does not upload.");
        MainScreenTest.menu(help, R.id.action_send);
        // Sending is asynchronous: the OK dialog fragment appears only after the service replies,
        // so its tag is waited on before SupportMessages is read.
        waitFor(() -> help.getSupportFragmentManager().findFragmentByTag("MyOkAlertDialogFragment") != null);

        JsonObject sent = messages().get(0).getAsJsonObject();
        assertEquals(101, sent.get("AuthorId").getAsInt());
        assertEquals("Upload", sent.get("subject").getAsString());
        assertEquals("My photo does not upload.", sent.get("message").getAsString());
        // The screen stays open until the confirmation is answered.
        assertFalse(help.isFinishing());
        // Dialog 1003 is the OK confirmation, and its positive button finishes the screen.
        MainScreenTest.answer(help, 1003, AlertDialog.BUTTON_POSITIVE);
        assertTrue(help.isFinishing());
    }

    @Test
    public void emptyFieldShowsItsMessageAndSendsNothing() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.tvNeedHelp).performClick();
        NeedHelpActivity help = next(login, NeedHelpActivity.class);
        fill(help, "guest@example.org", "", "Sign-in", "I forgot my password.");
        MainScreenTest.menu(help, R.id.action_send);
        // Validation stops at the empty phone field: the field shows the error_phone string and no
        // dialog appears.
        assertEquals(help.getString(R.string.error_phone), ((EditText) help.findViewById(R.id.etPhone)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // Signed out, the message goes without a token.
        type(help, R.id.etPhone, "555 0102");
        MainScreenTest.menu(help, R.id.action_send);
        // Exactly one message after the second send shows that the first attempt sent nothing.
        waitFor(() -> messages().size() == 1);
        assertEquals(0, messages().get(0).getAsJsonObject().get("AuthorId").getAsInt());
    }
}
