/*
 * Click listener that serves two targets by kind. Kind 0 opens a home screen item behind a
 * one-second tap guard. Any other kind closes an in-app message popup, first opening its link when
 * extra is set.
 */
package com.welriria.apis;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriria.FALLSCREEK.R;

import model.Dictionary;
import app.core.InAppMessagePopup;
import app.core.ResortApp;

public final class ViewTapListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public ViewTapListener(Object target, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                long elapsedRealtime;
                HomeViewController homeViewController = (HomeViewController) this.target;
                // The last-click time lives on the HomeViewController, so taps on any of its items
                // within 1000 ms of each other are dropped.
                if (SystemClock.elapsedRealtime() - homeViewController.lastClickTime > 1000) {
                    elapsedRealtime = SystemClock.elapsedRealtime();
                    homeViewController.lastClickTime = elapsedRealtime;
                    HomeViewController.openItem(homeViewController, (Dictionary) this.extra);
                    return;
                }
                return;
            default:
                InAppMessagePopup popupHolder = (InAppMessagePopup) this.target;
                // Only whether extra is null matters here; the page opened is the popup's current
                // url.
                if (((String) this.extra) != null) {
                    WebViewController newInstance = WebViewController.newInstance(popupHolder.current.getString("url"), ResortApp.appName);
                    FragmentManager supportFragmentManager = ResortApp.hostActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                    // The web view is added on top with a back-stack entry, so Back removes it.
                    // Allowing state loss lets the commit run even after the activity has saved
                    // its state.
                    transaction.addToBackStack(newInstance.getClass().getName());
                    transaction.add(R.id.fragmentContainer, newInstance, null);
                    transaction.commitAllowingStateLoss();
                }
                popupHolder.popupWindow.dismiss();
                return;
        }
    }
}
