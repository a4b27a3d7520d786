/*
 * Navigation button listener for a WebViewController. Kind 0 goes forward and kind 1 goes back in
 * the web view's history, each only when possible. Any other kind dismisses the controller.
 */
package com.welriria.apis;

import android.view.View;

public final class WebNavigationListener implements View.OnClickListener {
    public final int kind;
    public final WebViewController controller;

    public WebNavigationListener(WebViewController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                if (this.controller.webView.canGoForward()) {
                    this.controller.webView.goForward();
                    return;
                }
                return;
            case 1:
                if (this.controller.webView.canGoBack()) {
                    this.controller.webView.goBack();
                    return;
                }
                return;
        }
        // This is reached only by kinds other than 0 and 1, since both of those cases return.
        this.controller.dismiss();
    }
}
