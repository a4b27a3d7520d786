package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import server.LocalServer;

/**
 * README's start command: starts the app in its host as Android does (the application, its startup
 * initializers, the launcher activity from the manifest), with the local server standing in for the app's
 * servers; then taps the tab or "More" row named by -Dstart.page, writes target/screen.png and prints the texts
 * on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS, which trusts the local server's certificate
public class StartApp {
    public static Activity launch() throws Exception {
        // As Android's ActivityThread does before the first activity: the manifest's content providers
        // (androidx.startup's InitializationProvider runs the app's initializers).
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(Activity.class), main).setup().get();
        settle();
        return activity;
    }

    /** The local server standing in for the app's servers; null when one already answers on this machine. */
    public static LocalServer startServer(File state) throws Exception {
        try {
            return LocalServer.start(443, state);
        } catch (java.net.BindException alreadyRunning) {
            return null;
        }
    }

    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Taps the page's title as a user does: a bottom-navigation tab, else a row of the "More" list. */
    public static boolean open(Activity activity, String title) {
        View tabs = activity.findViewById(com.welriria.FALLSCREEK.R.id.bottom_navigation);
        View target = find(tabs, title);
        if (target == null) {
            View more = find(tabs, "More");
            if (more != null) {
                clickable(more).performClick();
                settle();
            }
            target = find(activity.findViewById(com.welriria.FALLSCREEK.R.id.tab_list), title);
            android.widget.ListView list = activity.findViewById(com.welriria.FALLSCREEK.R.id.tab_list);
            for (int i = 0; target == null && i < list.getCount(); i++) { // a row below the screen: the list scrolls to it
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                target = find(list, title);
            }
        }
        if (target == null) return false;
        clickable(target).performClick();
        settle();
        return true;
    }

    /** Taps the view showing this text on the screen, else the "More" row with it. */
    public static boolean tap(Activity activity, String text) {
        View target = find(activity.getWindow().getDecorView(), text);
        if (target == null && find(activity.getWindow().getDecorView(), "More") != null) {
            clickable(find(activity.getWindow().getDecorView(), "More")).performClick();
            settle();
            target = find(activity.getWindow().getDecorView(), text);
        }
        if (target == null) return false;
        clickable(target).performClick();
        settle();
        return true;
    }

    /** The view a tap on v reaches; a list row is clicked through its list. */
    static View clickable(View v) {
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            return new View(v.getContext());
        }
        return v;
    }

    static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (text.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void start() throws Exception {
        LocalServer server = startServer(new File("target/local-server/state"));
        try {
            Activity activity = launch();
            String page = System.getProperty("start.page", "");
            if (!page.isEmpty() && !open(activity, page)) System.out.println("No tab or page titled " + page);
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            StringBuilder shown = new StringBuilder();
            texts(screen, shown);
            System.out.println("== screen (target/screen.png) ==\n" + shown);
        } finally {
            if (server != null) server.stop();
        }
    }
}
