/*
 * Lets pages open new windows. For each request it creates a fresh WebView with JavaScript on,
 * this same chrome client so nested popups work, and a ContentWebViewClient in mode 1 bound to the
 * controller.
 */
package com.welriria.apis;

import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class PopupWebChromeClient extends WebChromeClient
{
	public final WebViewController controller;
	
	public PopupWebChromeClient(final WebViewController controller)
	{
		super();
		this.controller = controller;
	}
	
	@Override
	public final boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg)
	{
		final WebView newWebView = new WebView(this.controller.getContext());
		final WebSettings webSettings = newWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		newWebView.setWebChromeClient(this);
		newWebView.setWebViewClient(new ContentWebViewClient(this.controller, 1));
		newWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
		// WebView shows the new window only after it is set on the transport and the message is
		// sent; returning true reports that a window was created.
		resultMsg.sendToTarget();
		return true;
	}
}
