package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.ConscryptMode;

import app.core.NetworkCache;
import server.LocalServer;

/** Base of the job tests: the app started as Android starts it, with the local server answering for its servers. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {
    static LocalServer server;
    protected Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = StartApp.startServer(Files.createTempDirectory("local-server").toFile());
    }

    protected Activity start() throws Exception {
        return activity = StartApp.launch();
    }

    /** The user leaves the app with Back and opens it again from the launcher. */
    protected Activity relaunch() {
        ActivityController<?> running = ReflectionHelpers.getField(shadowOf(activity), "controller");
        running.pause().stop().destroy();
        activity = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup().get();
        StartApp.settle();
        return activity;
    }

    /** Waits until the app's requests to the local server are answered, then lets their results arrive. */
    protected static void awaitNetwork() throws InterruptedException {
        for (int i = 0; i < 200 && NetworkCache.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StartApp.settle();
    }

    /** Taps the view showing this title, else the "More" row with it. */
    protected void open(String title) {
        if (!StartApp.tap(activity, title)) throw new AssertionError("no tab or page titled " + title);
    }

    /** The texts the screen shows, one a line. */
    protected String screen() {
        StringBuilder shown = new StringBuilder();
        StartApp.texts(activity.getWindow().getDecorView(), shown);
        return shown.toString();
    }
}
