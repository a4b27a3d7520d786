package start;

import android.app.Activity;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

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

    /** Taps the tab or "More" row with this title. */
    protected void open(String title) {
        if (!StartApp.open(activity, title)) throw new AssertionError("no tab or page titled " + title);
    }

    /** The texts the screen shows, one a line. */
    protected String screen() {
        StringBuilder shown = new StringBuilder();
        StartApp.texts(activity.getWindow().getDecorView(), shown);
        return shown.toString();
    }
}
