package com.rentevan.jiejing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.rentevan.jiejing.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.backend.StubBackend;

/**
 * Base of the tests: the app runs under Robolectric against the stub backend on 127.0.0.1 (one server for all tests;
 * each test uses its own user ids, since favourites and likes stay in it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = StubBackend.start(0);
        }
        System.setProperty("jiejing.backend", backend.url());
    }

    /**
     * Location services off: the home tab goes straight to 北京 (AMap's location under this host answers only one
     * of the clients that start together, so a run with location on would hang on the other).
     */
    @Before
    public void freshStart() {
        MainActivity.is = null; // the app's running main screen: none yet in this test
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    /** Runs the main looper until the condition holds: backend answers arrive from other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    /** Starts the activity the way the system does after the app asked for it with this intent. */
    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the app to start an activity of this class and starts it. */
    protected static <T extends Activity> T follow(Class<T> cls) throws Exception {
        return launch(cls, waitForStart(cls));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and returns its intent. */
    protected static Intent waitForStart(final Class<? extends Activity> cls) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = nextStarted()) != null) {
                    if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
