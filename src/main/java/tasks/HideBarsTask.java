package tasks;

import androidx.fragment.app.Fragment;

import app.main.MainActivity;
import ui.BarVisibilityHandler;

/** Kind 16: the delayed end of MainActivity.showBarsTemporarily; a full-screen page may hide the bars. */
public final class HideBarsTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public HideBarsTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        Fragment top = activity.topController();
        if (top instanceof BarVisibilityHandler)
            ((BarVisibilityHandler) top).showBars(false);
    }
}
