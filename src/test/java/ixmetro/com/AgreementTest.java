/*
 * Tests a sign-in by a member whose community agreement is unsigned. The sign-in screen starts the
 * agreement screen for a result, and accepting or declining decides whether the member reaches the
 * main screen. The field login keeps the sign-in screen from signInMember2 so that returnResult
 * can hand the agreement's result code back to it, so signInMember2 must run first. Each test
 * checks the stub service's member record, the user LibFile stores, and a fresh launch.
 */
package ixmetro.com;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import ixmetro.com.activities.AgreementActivity;
import ixmetro.com.activities.LoginActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.utils.LibFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: member2's project requires the agreement, which member2 has not signed. */
public class AgreementTest extends AppTestBase {

    private LoginActivity login;

    private AgreementActivity signInMember2() throws Exception {
        login = launch();
        type(login, R.id.etUsername, "member2");
        type(login, R.id.etPassword, "pass2");
        login.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
        // The agreement screen must be started for a result with this request code, so that its
        // outcome comes back to the sign-in screen.
        assertEquals(1002, started.requestCode);
        AgreementActivity agreement = next(login, AgreementActivity.class);
        assertEquals("Community agreement", agreement.getSupportActionBar().getTitle());
        return agreement;
    }

    /** Hands the agreement screen's result back to the sign-in screen that started it. */
    private void returnResult(AgreementActivity agreement) {
        assertTrue(agreement.isFinishing());
        // Robolectric does not pass results between activities by itself, so the agreement's
        // result code is delivered to the sign-in screen by hand, with no data intent.
        shadowOf(login).receiveResult(new Intent(login, AgreementActivity.class),
                shadowOf(agreement).getResultCode(), null);
    }

    private JsonObject member2() {
        // Index 1 of the service's Members array is member2, and its Author object holds the
        // IsAgreementSigned flag the app writes.
        return server.state().getAsJsonArray("Members").get(1).getAsJsonObject().getAsJsonObject("Author");
    }

    @Test
    public void acceptSavesTheAgreementAndOpensTheMainScreen() throws Exception {
        AgreementActivity agreement = signInMember2();
        agreement.findViewById(R.id.btnAccept).performClick();
        waitFor(agreement::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertTrue(member2().get("IsAgreementSigned").getAsBoolean());
        // Accepting updates both the service's record and the user cached locally by LibFile.
        assertTrue(LibFile.getInstance(login).getUser().getLoggedInAuthor().getIsAgreementSigned());

        returnResult(agreement);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("fragannouncements", main.getStringExtra("fragType"));
        // Signed now: the next start goes straight to the main screen.
        next(launch(), MainActivity.class);
    }

    @Test
    public void declineGoesBackSignedOut() throws Exception {
        AgreementActivity agreement = signInMember2();
        agreement.findViewById(R.id.btnDecline).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(agreement).getResultCode());
        returnResult(agreement);

        // After a decline the sign-in screen starts nothing, stays open and keeps no signed-in
        // user. A fresh launch also starts nothing, so the member stays at sign-in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(LibFile.getInstance(login).getUser());
        assertFalse(member2().get("IsAgreementSigned").getAsBoolean());
        assertNull(shadowOf(launch()).getNextStartedActivity());
    }
}
