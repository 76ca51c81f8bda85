package io.ixralor.ixralor_user_v2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Each test gets the stub service, fresh from stubs/seed.json, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        stub = StubServer.start();
        // A fresh Glide: one whose load began in an earlier test never hears of its end.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Signs in as a seeded user: u1 has a pending request and two cards, u2 no request and no card, u3 a scheduled pickup, u4 no default address. */
    protected static void signIn(String userID) {
        new UserAttributes(RuntimeEnvironment.getApplication()).setUser(userID, "token-" + userID);
    }

    /** Runs the main looper until the service's answer has been handled. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The screen that the app asked to open last, or null. */
    protected static String opened(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName().substring(1);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Clicks the first view that shows this text. */
    protected static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
