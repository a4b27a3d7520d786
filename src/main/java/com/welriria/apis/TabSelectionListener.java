/*
 * Tab listener whose kind picks the host. Kind 0 stores the tab position on a PushViewController
 * and rebuilds its adapter. Any other kind stores the position as the ProfileDialogFragment's
 * displayMode and redraws the form. The host must match the kind or the cast throws.
 */
package com.welriria.apis;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

public final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final Fragment host;

    public TabSelectionListener(Fragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        switch (this.kind) {
            case 0:
                PushViewController pushViewController = (PushViewController) this.host;
                pushViewController.activeTabIndex = tab.getPosition();
                pushViewController.resetAdapter();
                return;
            default:
                ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) this.host;
                profileDialogFragment.displayMode = tab.getPosition();
                profileDialogFragment.updateFormForMode();
                return;
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
        switch (this.kind) {
            case 0:
                // Reselecting a tab rebuilds the push list again, while other kinds ignore
                // reselection.
                onTabSelected(tab);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
