package com.welriria.apis;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.media3.ui.PlayerView;

import com.welriria.FALLSCREEK.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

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
    public i2.c0_2 player;
    public PlayerView videoView;
    public WebView webView;
    public int camIndex;
    public Dictionary camEntry;
    public ViewGroup mediaContainer;
    public b2.c0_2 mediaSource;

    /**
     * While the media view is visible the title gets a ◉ marker and the button shows cam_still;
     * otherwise the plain name and cam_movie.
     */
    public final void updateCamLabel(int index)
    {
        String name = CamsManager.getInstance().getCamName(index);
        if (mediaContainer != null && mediaContainer.getVisibility() == View.VISIBLE)
        {
            titleView.setText(name + " \u25C9");
            modeButton.setImageResource(R.drawable.cam_still);
        }
        else
        {
            titleView.setText(name);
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

                i2.l_2 builder = new i2.l_2(listener);
                o7.f_2.u(!builder.y);
                builder.y = true;
                player = new i2.c0_2(builder);
                videoView.setPlayer(player);

                String url = camEntry.getString("videoURL");
                Uri uri = Uri.parse(url);
                mediaSource = new b2.c0_2(
                        "",
                        new b2.w_2(new a3.u_2()),
                        uri != null ? new b2.z_2(uri, null, null, Collections.emptyList(), ma.x0_2.e, -9223372036854775807L) : null,
                        new b2.y_2(new b2.x_2()),
                        b2.f0_2.B,
                        b2.a0_2.a
                );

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
    public final void onDestroyView()
    {
        // Nothing below runs when the entry had no videoURL, because player is then still null.
        super.onDestroyView();
        i2.c0_2 exoPlayer = player;
        if (exoPlayer != null)
        {
            // Release the video player
            String playerId = Integer.toHexString(System.identityHashCode(exoPlayer));
            HashSet<String> logSessions = b2.d0_2.a;
            String sessionId;
            synchronized (b2.d0_2.class)
            {
                sessionId = b2.d0_2.b;
            }
            e2.a_2.l("ExoPlayerImpl", "Release " + playerId + " [AndroidXMedia3/1.9.0] [" + e2.h0_2.a + "] [" + sessionId + "]");
            exoPlayer.i0();
            exoPlayer.z.e();
            exoPlayer.A.b(false);
            exoPlayer.B.a(false);
            androidx.lifecycle.v0_2 deviceIdHolder = exoPlayer.F;
            // unregisterDeviceIdChangeListener exists only from API 34, and the context is held
            // weakly, so it may already be gone.
            if (deviceIdHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                Context context = (Context) ((WeakReference) deviceIdHolder.b).get();
                if (context != null)
                {
                    context.unregisterDeviceIdChangeListener((i2.a0_2) deviceIdHolder.c);
                }
            }
            e2.z_2 eventHolder = exoPlayer.E;
            ((e2.d0_2) eventHolder.f).a.removeCallbacksAndMessages(null);
            ((i2.c0_2) eventHolder.a).W((e2.u_2) eventHolder.b);
            i2.i0_2 internalPlayer = exoPlayer.m;
            boolean released;
            // The release message is posted at most once, and only while the internal thread is
            // alive; a dead thread counts as already released.
            if (!internalPlayer.I && internalPlayer.j.getThread().isAlive())
            {
                internalPlayer.I = true;
                e2.f_2 releaseCondition = new e2.f_2(internalPlayer.p);
                internalPlayer.h.a(7, releaseCondition).b();
                // Blocks on the condition; a false result is handled as a failed release just
                // below.
                released = releaseCondition.b(internalPlayer.u);
            }
            else
            {
                released = true;
            }
            if (!released)
            {
                exoPlayer.n.e(10, new a3.n_2(29));
            }
            exoPlayer.n.d();
            exoPlayer.k_3.a.removeCallbacksAndMessages(null);
            w2.g_2 bandwidthMeter = (w2.g_2) exoPlayer.v;
            j2.e_2 analytics = exoPlayer.t;
            Iterator it = ((CopyOnWriteArrayList) bandwidthMeter.c.b).iterator();
            // Iteration runs over a snapshot of the CopyOnWriteArrayList, so removing entries
            // inside the loop does not throw ConcurrentModificationException.
            while (it.hasNext())
            {
                w2.c_2 entry = (w2.c_2) it.next();
                if (entry.b == analytics)
                {
                    // Flagged as well as removed, since iterators already running still see the
                    // old snapshot.
                    entry.c = true;
                    ((CopyOnWriteArrayList) bandwidthMeter.c.b).remove(entry);
                }
            }
            if (exoPlayer.p0.p)
            {
                exoPlayer.p0 = exoPlayer.p0.a();
            }
            i2.b1_2 playbackInfo = i2.c0_2.R(exoPlayer.p0, 1);
            exoPlayer.p0 = playbackInfo;
            i2.b1_2 resetInfo = playbackInfo.c(playbackInfo.b);
            exoPlayer.p0 = resetInfo;
            resetInfo.q = resetInfo.s;
            exoPlayer.p0.r = 0L;
            j2.e_2 analyticsCollector = exoPlayer.t;
            e2.d0_2 handler = analyticsCollector.h;
            handler.c(new androidx.lifecycle.g0_2(analyticsCollector, 24));
            exoPlayer.X();
            // The field is nulled after release so nothing later touches a released surface.
            Surface surface = exoPlayer.W;
            if (surface != null)
            {
                surface.release();
                exoPlayer.W = null;
            }
            exoPlayer.f0 = d2.c_2.c;
            exoPlayer.j0 = true;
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
