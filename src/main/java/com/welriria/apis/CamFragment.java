/*
 * Shows one resort cam as a still image fitted to the screen and, when the cam entry has a video
 * or control URL, also prepares a live view and reveals the mode button. onCreateView picks the
 * cam from the fragment arguments, loads its still, and builds either a Media3 player bound to a
 * PlayerView or a configured WebView, storing whichever it built in mediaContainer. updateCamLabel
 * reads that container's visibility to choose the title marker and button icon, and onStart shows
 * a one-time hint when a container exists. onDestroyView tears the player down stage by stage
 * after the view hierarchy is gone.
 */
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

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaLibraryInfo;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DeviceIdHolder;
import androidx.media3.exoplayer.DeviceIdListener;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayerImplInternal;
import androidx.media3.exoplayer.PlaybackInfo;
import androidx.media3.exoplayer.PlayerEvent;
import androidx.media3.exoplayer.PlayerWatcher;
import androidx.media3.exoplayer.analytics.AnalyticsTask;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.HandlerAndListener;
import androidx.media3.ui.PlayerView;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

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

public class CamFragment extends ImageViewerFragment
{
    /**
     * Null unless the cam entry has a videoURL; onDestroyView releases it only when set.
     */
    public ExoPlayerImpl player;
    public PlayerView videoView;
    public WebView webView;
    public int camIndex;
    public Dictionary camEntry;
    /**
     * Null, videoView or webView, depending on which URL the cam entry carries; a null value means
     * the cam has only a still image.
     */
    public ViewGroup mediaContainer;
    public MediaItem mediaItem;

    /**
     * When the media container is showing, the title gets a filled-circle marker and the button
     * offers the still icon; otherwise, including when no container was built, the plain name and
     * the movie icon are shown.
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

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        Bundle args = getArguments();
        camIndex = args.getInt("camIndex");
        int count = CamsManager.getInstance().camsList.items.size();
        // With no cams nothing below runs: camEntry and mediaContainer stay null and the mode
        // button keeps its inflated visibility.
        if (count > 0)
        {
            // Only an index at or past the list size falls back to the first cam, e.g. index 4
            // with 3 cams becomes 0.
            if (camIndex >= count) camIndex = 0;
            camEntry = (Dictionary) CamsManager.getInstance().camsList.get(camIndex);
            fitToScreen = true;
            imageView.setImageBitmap(CamsManager.getInstance().getCamImage(camIndex));
            // A video URL wins over a control URL; the WebView branch runs only when videoURL is
            // absent.
            if (camEntry.getString("videoURL") != null)
            {
                videoView = (PlayerView) view.findViewById(R.id.image_video);

                ExoPlayer.Builder builder = new ExoPlayer.Builder(listener);
                // Preconditions.checkState throws IllegalStateException if this builder was
                // already built; buildCalled is set before the player is constructed from it.
                Preconditions.checkState(!builder.buildCalled);
                builder.buildCalled = true;
                player = new ExoPlayerImpl(builder);
                videoView.setPlayer(player);

                String url = camEntry.getString("videoURL");
                Uri uri = Uri.parse(url);
                // The MediaItem is assembled from its parts: an empty media id, default clipping
                // and live settings, empty metadata, and a local configuration holding the parsed
                // URI with empty lists.
                mediaItem = new MediaItem(
                        "",
                        new MediaItem.ClippingProperties(new MediaItem.ClippingConfiguration.Builder()),
                        uri != null ? new MediaItem.LocalConfiguration(uri, null, null, Collections.emptyList(), ImmutableList.of(), -9223372036854775807L) : null,
                        new MediaItem.LiveConfiguration(new MediaItem.LiveConfiguration.Builder()),
                        MediaMetadata.EMPTY,
                        MediaItem.RequestMetadata.EMPTY
                );

                // Both branches store the built view in mediaContainer and show the mode button,
                // which updateCamLabel and onStart depend on.
                mediaContainer = videoView;
                modeButton.setVisibility(View.VISIBLE);
            }
            else if (camEntry.getString("controlURL") != null)
            {
                webView = (WebView) view.findViewById(R.id.image_web);
                webView.setWebViewClient(new WebViewClient());
                // The page gets a wide viewport, JavaScript, pinch zoom without on-screen
                // controls, and compatibility mode for mixed HTTP and HTTPS content; media still
                // needs a user gesture to start.
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
                webView.setWebChromeClient(new WebChromeClient());

                mediaContainer = webView;
                modeButton.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every cam, including when the list is empty.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The view hierarchy is released first; then a built player is shut down in order: locks and
     * listeners, the playback thread, the bandwidth-meter registration, the stored playback state,
     * and finally the surface.
     */
    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        ExoPlayerImpl exoPlayer = player;
        if (exoPlayer != null)
        {
            // Release the video player
            String playerId = Integer.toHexString(System.identityHashCode(exoPlayer));
            // The log line names the player by its identity hash in hex, e.g. 1b2c3d, plus the
            // registered module names read under the MediaLibraryInfo class lock.
            HashSet<String> logSessions = MediaLibraryInfo.registeredModules;
            String sessionId;
            synchronized (MediaLibraryInfo.class)
            {
                sessionId = MediaLibraryInfo.registeredModulesString;
            }
            Log.i("ExoPlayerImpl", "Release " + playerId + " [AndroidXMedia3/1.9.0] [" + Util.DEVICE_DEBUG_INFO + "] [" + sessionId + "]");
            // The thread check comes before any player state is touched.
            exoPlayer.verifyApplicationThread();
            exoPlayer.audioBecomingNoisyManager.release();
            exoPlayer.wakeLockManager.setStayAwake(false);
            exoPlayer.wifiLockManager.setStayAwake(false);
            DeviceIdHolder deviceIdHolder = exoPlayer.deviceIdHolder;
            // Device-id listeners exist only from API 34; the context is held weakly, so if it has
            // been collected there is nothing to unregister.
            if (deviceIdHolder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            {
                Context context = (Context) ((WeakReference) deviceIdHolder.context).get();
                if (context != null)
                {
                    context.unregisterDeviceIdChangeListener((DeviceIdListener) deviceIdHolder.listener);
                }
            }
            // The watcher's pending handler messages are dropped and its listener detached so it
            // stops reacting to this player.
            PlayerWatcher eventHolder = exoPlayer.playerWatcher;
            ((SystemHandlerWrapper) eventHolder.handler).handler.removeCallbacksAndMessages(null);
            ((ExoPlayerImpl) eventHolder.player).removeListener((Player.Listener) eventHolder.listener);
            ExoPlayerImplInternal internalPlayer = exoPlayer.internalPlayer;
            boolean released;
            // The playback thread is asked to release only if not already released and still
            // alive; released is set first so a second call skips this. The caller blocks up to
            // releaseTimeoutMs, and a dead thread or earlier release counts as success.
            if (!internalPlayer.released && internalPlayer.playbackLooper.getThread().isAlive())
            {
                internalPlayer.released = true;
                ConditionVariable releaseCondition = new ConditionVariable(internalPlayer.clock);
                internalPlayer.handler.obtainMessage(7, releaseCondition).sendToTarget();
                released = releaseCondition.block(internalPlayer.releaseTimeoutMs);
            }
            else
            {
                released = true;
            }
            // Only a timed-out wait sends event 10, and it must go out before listeners.release()
            // below.
            if (!released)
            {
                exoPlayer.listeners.sendEvent(10, new PlayerEvent(29));
            }
            exoPlayer.listeners.release();
            exoPlayer.playbackInfoUpdateHandler.handler.removeCallbacksAndMessages(null);
            DefaultBandwidthMeter bandwidthMeter = (DefaultBandwidthMeter) exoPlayer.bandwidthMeter;
            DefaultAnalyticsCollector analytics = exoPlayer.analyticsCollector;
            // A CopyOnWriteArrayList iterator walks a snapshot, so removing matching entries
            // during the loop is allowed; each entry of the analytics collector is flagged
            // released before removal.
            Iterator it = ((CopyOnWriteArrayList) bandwidthMeter.eventDispatcher.listeners).iterator();
            while (it.hasNext())
            {
                HandlerAndListener entry = (HandlerAndListener) it.next();
                if (entry.listener == analytics)
                {
                    entry.released = true;
                    ((CopyOnWriteArrayList) bandwidthMeter.eventDispatcher.listeners).remove(entry);
                }
            }
            // The estimated position is taken before the state is masked below.
            if (exoPlayer.playbackInfo.sleepingForOffload)
            {
                exoPlayer.playbackInfo = exoPlayer.playbackInfo.copyWithEstimatedPosition();
            }
            // The state is masked to 1 and the loading period reset to the playing one; buffered
            // position is pulled back to the current position and total buffered duration zeroed,
            // so the stored info reports nothing buffered.
            PlaybackInfo playbackInfo = ExoPlayerImpl.maskPlaybackState(exoPlayer.playbackInfo, 1);
            exoPlayer.playbackInfo = playbackInfo;
            PlaybackInfo resetInfo = playbackInfo.copyWithLoadingMediaPeriodId(playbackInfo.periodId);
            exoPlayer.playbackInfo = resetInfo;
            resetInfo.bufferedPositionUs = resetInfo.positionUs;
            exoPlayer.playbackInfo.totalBufferedDurationUs = 0L;
            DefaultAnalyticsCollector analyticsCollector = exoPlayer.analyticsCollector;
            SystemHandlerWrapper handler = analyticsCollector.handler;
            // The analytics task runs later on the collector's handler, not inline.
            handler.post(new AnalyticsTask(analyticsCollector, 24));
            exoPlayer.removeSurfaceCallbacks();
            // Only a surface the player owns is released here; clearing the field keeps it from
            // being released twice.
            Surface surface = exoPlayer.ownedSurface;
            if (surface != null)
            {
                surface.release();
                exoPlayer.ownedSurface = null;
            }
            exoPlayer.currentCueGroup = CueGroup.EMPTY_TIME_ZERO;
            exoPlayer.playerReleased = true;
        }
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        // Only set True if we haven't set it before
        if (mediaContainer != null && !KeyHelper.getBoolean("RT-CamsVideoNoteShown"))
        {
            KeyHelper.setBoolean("RT-CamsVideoNoteShown", true);
            ResortApp.showWarningAlert(0, "Video Cams", "Tap camera icon to switch between still image and live video");
        }
        // A missing pageTitle is concatenated as "null" in the logged screen name.
        String pageTitle = argumentBundle.getString("pageTitle");
        ResortApp.logScreenView("Image", "Cam: " + pageTitle);
    }
}
