/*
 * Tests the sign-in screen against the server's accounts. The launcher shows the form, and a
 * correct sign-in stores the user in LibFile and reaches MainActivity. Empty fields or a wrong
 * password store nothing.
 */
package ixmetro.com;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;

import ixmetro.com.activities.LoginActivity;
import ixmetro.com.activities.MainActivity;
import ixmetro.com.utils.LibFile;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    @Test
    public void launcherShowsTheSignInForm() {
        LoginActivity login = launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.etUsername).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.etPassword).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btnSignIn).getVisibility());
    }

    @Test
    public void signInStoresTheUserAndOpensTheMainScreen() throws Exception {
        MainActivity main = signIn("member1", "pass1", MainActivity.class);
        assertNotNull(main);
        // The stored user carries the account's email as the server returned it.
        assertEquals("member1@example.org", LibFile.getInstance(main).getUser().getLoggedInAuthor().getEmail());
        // A stored user goes straight on.
        assertNotNull(shadowOf(launch()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndEmptyFieldSendsNothing() throws Exception {
        LoginActivity login = launch();
        // Pressing Sign in with empty fields sets an error on the username field.
        login.findViewById(R.id.btnSignIn).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.etUsername)).getError());

        type(login, R.id.etUsername, "member1");
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.btnSignIn).performClick();
        // The refusal is shown in a snackbar, which the test waits for before reading.
        waitFor(() -> login.findViewById(R.id.snackbar_text) != null);
        assertEquals(login.getString(R.string.error_sign_in), text(login.getWindow().getDecorView(), R.id.snackbar_text));
        // A refused sign-in leaves no user stored.
        assertNull(LibFile.getInstance(login).getUser());
    }
}
