package com.welriria.apis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.welriria.FALLSCREEK.R;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.shadows.ShadowDialog;

import app.main.MainActivity;
import model.ListModel;
import start.AppTest;
import start.StartApp;

/** The resort-data pages: their feeds come from the local server in real time, so the looper runs until they show. */
public abstract class FeedPageTest extends AppTest {
    protected String waitFor(String... texts) throws InterruptedException {
        for (int i = 0; i < 160; i++) {
            String shown = screen() + dialog();
            if (Arrays.stream(texts).allMatch(shown::contains)) return shown;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(250);
        }
        throw new AssertionError("not shown: " + Arrays.toString(texts) + " in\n" + screen() + "\n-- dialog --\n" + dialog());
    }

    /** The texts of the dialog on top, if one shows. */
    protected static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        if (d != null && d.isShowing()) StartApp.texts(d.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    /** Taps the row of the "More" list that opens this controller (its title differs by season). */
    protected void openPage(String controller) {
        open("More");
        ListView list = activity.findViewById(R.id.tab_list);
        ListModel pages = ((MainActivity) activity).pageList;
        for (int i = 0; i < pages.items.size(); i++) {
            if (controller.equals(pages.getObject(i).getString("controllerName"))) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
                StartApp.settle();
                return;
            }
        }
        throw new AssertionError("no page " + controller);
    }

    /** The row of the page's list that shows this text. */
    protected View row(String text) {
        RecyclerView list = activity.findViewById(R.id.recycle);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder shown = new StringBuilder();
            StartApp.texts(list.getChildAt(i), shown);
            if (shown.toString().contains(text + "\n")) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps an item of the toolbar's menu. */
    protected void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        StartApp.settle();
    }
}
