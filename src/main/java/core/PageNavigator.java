/*
 * Keeps one lazily created shared instance that stores the current page fragment; getInstance uses
 * no locking.
 */
package core;

import androidx.fragment.app.Fragment;

/** Remembers the page shown in the host activity's fragment container. */
public final class PageNavigator {
    private static PageNavigator instance;
    /**
     * Null until setCurrentFragment is first called.
     */
    private Fragment currentFragment;

    public static PageNavigator getInstance() {
        if (instance == null)
            instance = new PageNavigator();
        return instance;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }
}
