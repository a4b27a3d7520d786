/*
 * Handles clicks by kind: kind 0 opens the active home notice in a web popup, and any other kind
 * starts Strava authorization through its manager.
 */
package com.welriria.apis;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.core.HomeNoticeManager;
import app.core.ResortApp;
import app.core.StravaManager;

public final class NoticeClickListener implements View.OnClickListener {

    public final int kind;

    public NoticeClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
        case 0: {

            final HomeNoticeManager noticeManager = HomeNoticeManager.getInstance();
            if (noticeManager.isNoticeActive()) {
                // Any exception while building or showing the popup is printed and swallowed, so
                // the click then does nothing.
                try {
                    final FragmentManager fragmentManager = ResortApp.hostActivity.getSupportFragmentManager();
                    final String url = noticeManager.homePopupDictionary.getString("url");
                    // The tag lookup keeps repeated taps from opening a second notice popup while
                    // one is already showing.
                    if (fragmentManager.findFragmentByTag("noticePopup") == null) {
                        WebViewController popup = WebViewController.newInstance(url, noticeManager.homePopupDictionary.getString("title"));
                        ResortApp.hostActivity.showPopup(popup, "noticePopup");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } break;
        default: {

            StravaManager.getInstance().openAuthorization();

        } break;
        }
    }
}
