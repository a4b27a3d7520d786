package com.welriria.apis;

import androidx.fragment.app.Fragment;

import tabs.TabEvent;
import tabs.TabListener;

/**
 * Kind 0 drives a PushViewController and every other kind drives a ProfileDialogFragment. host
 * must be of the matching type, or the cast throws.
 */
public final class TabSelectionListener implements TabListener {
    public final int kind;
    public final Fragment host;

    public TabSelectionListener(Fragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onTabSelected(TabEvent event) {
        switch (this.kind) {
            case 0:
                PushViewController pushViewController = (PushViewController) this.host;
                pushViewController.activeTabIndex = event.position;
                pushViewController.resetAdapter();
                return;
            default:
                ProfileDialogFragment profileDialogFragment = (ProfileDialogFragment) this.host;
                profileDialogFragment.displayMode = event.position;
                profileDialogFragment.updateFormForMode();
                return;
        }
    }

    @Override
    public final void onTabReselected(TabEvent event) {
        switch (this.kind) {
            case 0:
                onTabSelected(event);
                return;
            default:
                return;
        }
    }
}
