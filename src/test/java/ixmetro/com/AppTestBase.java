package ixmetro.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.urbanairship.TakeOffProvider;
import com.urbanairship.UAirship;

import ixmetro.com.activities.LoginActivity;
import ixmetro.com.utils.LibFile;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mainservice.MainServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does here: the JSON service stand-in on a free loopback port, blob
 * storage pointed at Azurite, the push take-off, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MainServiceStub server;

    @Before
    public void startStandIns() throws Exception {
        server = MainServiceStub.start(0);
        System.setProperty("ixmetro.baseUrl", server.getBaseUrl());
        System.setProperty("ixmetro.storageConnectionString", "UseDevelopmentStorage=true");
        // Process-wide singletons outlive Robolectric's application between tests.
        clearStatic(LibFile.class, "instance");
        clearStatic(UAirship.class, "sharedAirship");
        Robolectric.setupContentProvider(TakeOffProvider.class, "ixmetro.com.takeoff");
        // Robolectric reports armeabi-v7a, whose FFmpeg check loads an Android JNI library that this
        // host can't; the x86_64 path of the library needs no native code.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
    }

    @After
    public void stopStandIns() {
        server.stop();
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Starts the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return start(expected, intent);
    }

    /** Runs the main looper until the condition holds, as network replies land there. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper, moving its clock for Picasso's batched hand-over, until every view shows
     * a picture Picasso loaded: not its placeholder, nor its error image.
     */
    protected static void waitForPictures(ImageView... views) throws Exception {
        if (views.length == 0) {
            fail("no pictures");
        }
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (ImageView view : views) {
                if (view.getDrawable() == null || !view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The picture of every tile in a grid of files. */
    protected static ImageView[] tiles(ViewGroup grid) {
        ImageView[] out = new ImageView[grid.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = grid.getChildAt(i).findViewById(R.id.ivPhoto);
        }
        return out;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens the screen, whose request the service takes but leaves unanswered until the screen is
     * left and destroyed; the connection is then dropped, so the request fails after the screen is
     * gone. What the main thread then throws uncaught, which on a device ends the app, fails the
     * test.
     */
    protected void leaveBeforeAFailedReply(Class<? extends Activity> cls, Intent intent) throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            silent.setSoTimeout(10000);
            System.setProperty("ixmetro.baseUrl", "http://127.0.0.1:" + silent.getLocalPort());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            Socket request = silent.accept();
            screen.pause().stop().destroy();
            assertTrue(screen.get().isDestroyed());
            request.close();
        }
        System.setProperty("ixmetro.baseUrl", server.getBaseUrl());
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        main.setUncaughtExceptionHandler(handler);
        assertEquals(new ArrayList<Throwable>(), uncaught);
    }

    /** Signs in through the sign-in form and returns the screen it goes on to. */
    protected <T extends Activity> T signIn(String username, String password, Class<T> expected) throws Exception {
        final LoginActivity login = launch();
        type(login, R.id.etUsername, username);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, expected);
    }
}
