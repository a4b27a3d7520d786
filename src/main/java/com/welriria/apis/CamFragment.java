package com.welriria.apis;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.welriria.FALLSCREEK.R;

import app.core.CamsManager;
import app.core.KeyHelper;
import app.core.ResortApp;
import model.Dictionary;

/**
 * Cam viewer showing a still image plus, when the cam entry has a videoURL or controlURL, a media
 * view that the mode button switches to.
 */
public class CamFragment extends ImageViewerFragment
{
    public ExoPlayer player;
    public PlayerView videoView;
    public WebView webView;
    public int camIndex;
    public Dictionary camEntry;
    public ViewGroup mediaContainer;
    public MediaItem mediaSource;

    /**
     * While the media view is visible the title gets a ◉ marker and the button shows cam_still;
     * otherwise the plain name and cam_movie.
     */
    public final void updateCamLabel(int i)
    {
        String s = CamsManager.getInstance().getCamName(i);
        if (mediaContainer != null && mediaContainer.getVisibility() == View.VISIBLE)
        {
            titleView.setText(s + " \u25C9");
            modeButton.setImageResource(R.drawable.cam_still);
        }
        else
        {
            titleView.setText(s);
            modeButton.setImageResource(R.drawable.cam_movie);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        modeButton.setOnClickListener(new ActionClickListener(this, 2));

        // Arguments must be present and carry camIndex; a missing bundle throws here.
        Bundle args = getArguments();
        camIndex = args.getInt("camIndex");
        int count = CamsManager.getInstance().camsList.items.size();
        if (count > 0)
        {
            // An index past the end falls back to the first cam, e.g. camIndex 5 with 3 cams shows
            // cam 0. With no cams nothing below runs and camEntry stays null.
            if (camIndex >= count) camIndex = 0;
            camEntry = (Dictionary) CamsManager.getInstance().camsList.get(camIndex);
            fitToScreen = true;
            imageView.setImageBitmap(CamsManager.getInstance().getCamImage(camIndex));
            // videoURL wins over controlURL, so an entry with both gets only the video view.
            if (camEntry.getString("videoURL") != null)
            {
                videoView = (PlayerView) view.findViewById(R.id.image_video);

                player = new ExoPlayer.Builder(listener).build();
                videoView.setPlayer(player);

                String url = camEntry.getString("videoURL");
                Uri uri = Uri.parse(url);
                mediaSource = MediaItem.fromUri(uri);

                // mediaContainer is non-null only when a media view was set up; updateCamLabel and
                // onStart key off that.
                mediaContainer = videoView;
                modeButton.setVisibility(View.VISIBLE);
            }
            else if (camEntry.getString("controlURL") != null)
            {
                webView = (WebView) view.findViewById(R.id.image_web);
                webView.setWebViewClient(new WebViewClient());
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptEnabled(true);
                // Compatibility mode lets an HTTPS page still load some HTTP content, such as
                // images.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                // Media on the page waits for a user tap before playing.
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                webView.setWebChromeClient(new WebChromeClient());

                mediaContainer = webView;
                modeButton.setVisibility(View.VISIBLE);
            }
        }
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public final void onDestroy()
    {
        // Nothing below runs when the entry had no videoURL, because player is then still null.
        super.onDestroy();
        ExoPlayer exoPlayer = player;
        if (exoPlayer != null)
        {
            // Release the video player
            exoPlayer.release();
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // Only set True if we haven't set it before
        if (mediaContainer != null && !KeyHelper.getBoolean("RT-CamsVideoNoteShown"))
        {
            // The flag is stored before the alert shows, so the note appears at most once even if
            // the alert is never dismissed.
            KeyHelper.setBoolean("RT-CamsVideoNoteShown", true);
            ResortApp.showWarningAlert(0, "Video Cams", "Tap camera icon to switch between still image and live video");
        }
        // A missing pageTitle is logged as "Cam: null".
        String pageTitle = argumentBundle.getString("pageTitle");
        ResortApp.logScreenView("Image", "Cam: " + pageTitle);
    }
}
