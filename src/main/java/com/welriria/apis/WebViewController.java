/*
 * Shows a web page, an HTML string or a bundled document, either as a full-screen dialog or as an
 * embedded fragment with back, forward and done buttons. The constructor creates the arguments
 * bundle, and the factory methods fill it with a URL or HTML and a title. onCreateView chooses the
 * layout by isDialog and configures the WebView, then restores saved state or loads content after
 * rewriting the URL by its scheme. A bundled PDF is instead copied to the cache and handed to an
 * external viewer, which closes this screen. The lifecycle overrides pause, resume and save the
 * WebView in step with the fragment.
 */
package com.welriria.apis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.core.GeoUtils;
import app.core.ResortApp;
import app.main.MainActivity;
import model.Dictionary;

import com.welriria.FALLSCREEK.R;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

public class WebViewController extends DialogFragment {

	public static final String LOG_TAG = "WebView";
	/**
	 * These are argument keys; of them, this class itself reads kHideButtons, kString and kURL.
	 */
	public static final String kHandoff		= "handoff";
	public static final String kHideButtons = "hideButtons";
	public static final String kMessage		= "message";
	public static final String kOpenInApp	= "openInApp";
	public static final String kString		= "string";
	public static final String kURL			= "url";
	public static final String kZoom		= "zoom";

	ImageButton forwardButton;
	ImageButton backButton;
	Button doneButton;
	WebView webView;
	/**
	 * Set in onCreate from the hosting activity, which must be a MainActivity.
	 */
	MainActivity pa;
	/**
	 * Created and attached in the constructor, so the factory methods fill it through getArguments
	 * before the fragment is shown.
	 */
	public Bundle args;
	/**
	 * Copied from getShowsDialog in onCreate. It chooses the layout, how the screen closes for a
	 * PDF, and the window setup in onStart.
	 */
	private boolean isDialog;

  public static WebViewController newInstance(Dictionary urlData) {
    // ------------------------------------------------------
	WebViewController pageController = new WebViewController();
	Bundle args = pageController.getArguments();

	// Only the url entry is copied, so this path sets no page title.
	args.putString(kURL, urlData.getString(kURL));

    return pageController;
  }

  public static WebViewController newInstance(String url, String title) {
    // ------------------------------------------------------
	WebViewController pageController = new WebViewController();
	Bundle args = pageController.getArguments();
	args.putString(kURL, url);
	args.putString("pageTitle", title);
    return pageController;
  }

  public WebViewController() {
    // ------------------------------------------------------
    args = new Bundle();
    // Every instance starts with rotatable set to true in its arguments.
    args.putBoolean("rotatable", true);
    this.setArguments(args);
  }
  
  /**
   * Animate a view.
   */
  @SuppressLint("NewApi")
	private void animate(WebView view) {
    // ---------------------------------------------------------
    view.startAnimation(AnimationUtils.loadAnimation(pa, android.R.anim.fade_in));
  }

  public static WebViewController newInstanceWithString(String html, String title) {
    // ------------------------------------------------------
	  WebViewController pageController = new WebViewController();
	Bundle args = pageController.getArguments();

	// The HTML is loaded later with GeoUtils.htmlHeader prepended.
	args.putString(kString, html);
	args.putString("pageTitle", title);
    return pageController;
  }

  @Override
  public int getTheme() {
    return R.style.DialogUpDownTheme;
  }

  public void hideButtons() {
    // ------------------------------------------------------
	  
	args.putBoolean(kHideButtons, true);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // ------------------------------------------------------
    super.onCreate(savedInstanceState);
    
    // Read before any view exists, because onCreateView depends on it.
    isDialog = getShowsDialog();

    pa = (MainActivity) getActivity();
  }

  @Override
  public void onCreateOptionsMenu(@NotNull Menu menu, @NotNull MenuInflater inflater) {
    // ---------------------------------------------------------
    pa.getClass();
    // The options menu shows no items while this page is displayed.
    menu.clear();
  }

  @Override
  @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
  public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // -----------------------------------------------------------
    View thisView;
    if (isDialog)
      thisView = inflater.inflate(R.layout.fragview_web_dialog, container, false);
    else
      thisView = inflater.inflate(R.layout.fragview_web, container, false);
    args = this.getArguments();

    // Required so that onCreateOptionsMenu is called and clears the menu.
    this.setHasOptionsMenu(true);

    RelativeLayout buttonBar = thisView.findViewById(R.id.buttonBar);
    // The alpha bits are forced to full, so the bar is opaque whatever alpha the color resource
    // has.
    buttonBar.setBackgroundColor(ResortApp.instance.getColor(R.color.barThemeColor) | 0xff000000);

    forwardButton = thisView.findViewById(R.id.forwardButton);
    forwardButton.setOnClickListener(new WebNavigationListener(this, 0));
    backButton = thisView.findViewById(R.id.backButton);
    backButton.setOnClickListener(new WebNavigationListener(this, 1));
    doneButton = thisView.findViewById(R.id.doneButton);
    doneButton.setOnClickListener(new WebNavigationListener(this, 2));

    if (args.getBoolean(kHideButtons)) {
      buttonBar.setVisibility(View.GONE);
    }

    webView = thisView.findViewById(R.id.webview);
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setDomStorageEnabled(true);
    webView.setWebChromeClient(new PopupWebChromeClient(this));
    webView.setWebViewClient(new ContentWebViewClient(this, 1));
    // Saved state takes priority over the arguments, so a recreated view shows the state stored by
    // onSaveInstanceState rather than the starting URL.
    if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    }
    else {
      Uri pdfURI = null;
      String html = args.getString(kString);
      // An HTML string takes priority over a URL.
      if (html != null) {
        webView.loadDataWithBaseURL(null, GeoUtils.htmlHeader + html,
                "text/html", "utf-8", null);
      }
      else {
        String urlString = args.getString(kURL);
        if (urlString != null) {
          if (!urlString.contains("://"))
            urlString = "http://" + urlString;
          else if (urlString.startsWith("dynamic://")) {
            String mapBase = ResortApp.resortManager.settings.getString("directionsBase");
            urlString = "https://www.google.com/maps/dir/?api=1&destination=" + mapBase + "&travelmode=driving";
          }
          else if (urlString.startsWith("file://")) {
            if (!urlString.matches(".*\\.[a-z0-9]*$"))
              urlString = urlString + ".html";
            else if (urlString.endsWith(".pdf")) {
              // PDFs can be displayed if installed, but must be stored externally
                Intent target = new Intent(Intent.ACTION_VIEW);
                String pdfName = urlString.substring(7);
                String pageTitle = args.getString("pageTitle") + ".pdf";

                try {
                  AssetManager assetManager = ResortApp.appContext.getAssets();
                  File sourceFile = new File(ResortApp.appContext.getCacheDir(), pageTitle);
                  InputStream in = assetManager.open("pdfs/" + pdfName);
                  OutputStream out = new FileOutputStream(sourceFile);

                  // Transfer bytes from in to out
                  byte[] buf = new byte[4096];
                  int len;
                  while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                  }
                  out.close();
                  in.close();

                  // The authority is the package name plus .fileprovider, and it must match the
                  // provider declared for the app.
                  String uriString = ResortApp.packageName + ".fileprovider";
                  pdfURI = FileProvider.getUriForFile(ResortApp.appContext, uriString, sourceFile);
                }
                catch (Exception e) {
                  e.printStackTrace();
                }

                if (pdfURI != null) {
                  // The screen closes before the viewer starts: a dialog is dismissed, and an
                  // embedded page pops the back stack.
                  if (isDialog) dismissAllowingStateLoss(); else pa.getSupportFragmentManager().popBackStack();
                  target.setDataAndType(pdfURI,"application/pdf");
                  target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                  try {
                    startActivity(target);
                    // No view is returned because the screen has already been closed.
                    return null;
                  } catch (Exception e) {
                    // unable to open PDF
                  }
                }

                // unable to display
                ResortApp.showToast(0, "Unable to display PDF document");
                return null;
            }
          }

          // Bundled pages (file://) load offline too.
          if (ResortApp.isNetworkAvailable() || urlString.startsWith("file://")) {
            webView.getSettings().setUseWideViewPort(true); //to enable manual wider view

            // Remote pdf and docx URLs are wrapped in the Google Docs viewer, with the original
            // URL encoded as a parameter.
            if (urlString.endsWith(".pdf") || urlString.endsWith(".docx")) {
              try {
                urlString = "http://docs.google.com/viewer?embedded=true&url=" + URLEncoder.encode(urlString, "UTF-8");
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            webView.loadUrl(urlString);
          }
        }
      }
	}

    return thisView;
  }

  @Override
  public void onDestroyView() {
	// ------------------------------------------------------  
	webView.loadUrl("");
	super.onDestroyView();
  }
  
  @Override
  public void onPause() {
	// ------------------------------------------------------  
	webView.onPause();
	ResortApp.setActiveController(null);
	super.onPause();
  }
  
  @Override
  public void onResume() {
	// ------------------------------------------------------  
	super.onResume();
	webView.onResume();
  }

  @Override
  public void onSaveInstanceState(@NotNull Bundle outState) {
    // ---------------------------------------------------------
    try {
      // If saving the WebView throws, the error is printed and the fragment's own state is still
      // saved.
      webView.saveState(outState);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    // ---------------------------------------------------------
    super.onStart();
    // The dialog gets a full-screen transparent window, no top margin on the WebView and a visible
    // Done button. getDialog is used only in this branch, where a dialog exists by onStart.
    if (isDialog) {
      if (args.getBoolean(kHideButtons)) {
        // without buttons the dialog must not be dismissible
        setCancelable(false);
      }
	  ViewGroup.MarginLayoutParams webViewParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
	  webViewParams.topMargin = 0;
	  webView.setLayoutParams(webViewParams);
      getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      getDialog().getWindow().setBackgroundDrawable(ResortApp.transparentDrawable);
      doneButton.setVisibility(View.VISIBLE);
    }
  }
}
