package com.welriria.apis;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.welriria.FALLSCREEK.R;

import app.core.ResortApp;

/**
 * Kind 0: the web text of a table row (a ContentRow); a tapped link opens in the web viewer.
 * Kind 1: the pages of a WebViewController and of the windows they open; a window's page loads in
 * the viewer itself, links other than web and file links go to the app that handles them, the
 * back and forward buttons follow the history, and a certificate error asks whether to go on.
 */
public final class ContentWebViewClient extends WebViewClient {
    public final Object target;
    public final int kind;

    public ContentWebViewClient(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (kind == 0) {
            ((ContentRow) target).owner.pa.replaceFragment(WebViewController.newInstance(url, ""));
            return true;
        }
        WebViewController controller = (WebViewController) target;
        String scheme = request.getUrl().getScheme();
        if (scheme != null && !scheme.startsWith("http") && !scheme.equals("file") && !scheme.equals("about")) {
            try {
                controller.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                ResortApp.showToast(0, "Unable to Open URL");
            }
            return true;
        }
        if (view != controller.webView) {
            controller.webView.loadUrl(url);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (kind == 1 && view == ((WebViewController) target).webView) {
            WebViewController controller = (WebViewController) target;
            controller.backButton.setEnabled(view.canGoBack());
            controller.forwardButton.setEnabled(view.canGoForward());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (kind == 0 || ((WebViewController) target).getActivity() == null) {
            handler.cancel();
            return;
        }
        new AlertDialog.Builder(((WebViewController) target).getActivity(), R.style.DialogTheme)
                .setTitle("Security Warning")
                .setMessage("The certificate of this site is not trusted. Continue anyway?")
                .setPositiveButton("Continue", new SslErrorClickListener(handler, 0))
                .setNegativeButton("Cancel", new SslErrorClickListener(handler, 1))
                .setCancelable(false)
                .show();
    }
}
