package ui;

/** A full-screen page that decides whether the host's bars stay visible. */
public interface BarVisibilityHandler {
    void showBars(boolean show);
}
