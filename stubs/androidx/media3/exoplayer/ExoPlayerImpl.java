// Stand-in for Media3's ExoPlayerImpl: keeps the playlist (mediaSourceHolderSnapshots), the playback info (idle until
// prepared, then ready at once, as nothing is buffered, decoded or rendered) and play-when-ready. The other fields are
// the parts release() takes down.
package androidx.media3.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.SystemHandlerWrapper;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.DefaultShuffleOrder;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.HandlerAndListener;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoPlayerImpl implements ExoPlayer {
    /** A noisy-audio receiver, wake lock or wifi lock: only on or off here. */
    public static final class SystemResourceManager {
        boolean on;

        public void setStayAwake(boolean on) {
            this.on = on;
        }

        public void release() {
            on = false;
        }
    }

    public static final class ListenerSet {
        final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();

        public void sendEvent(int event, Object payload) {
            for (Player.Listener l : listeners) l.onEvent(event, payload);
        }

        public void release() {
            listeners.clear();
        }
    }

    public static final class MediaSourceFactory {
        public MediaSource createMediaSource(MediaItem mediaItem) {
            return new MediaSource(mediaItem);
        }
    }

    /** A playlist entry. */
    public static final class MediaSourceHolderSnapshot {
        final Object uid;
        final MediaSource mediaSource;

        public MediaSourceHolderSnapshot(Object uid, MediaSource mediaSource) {
            this.uid = uid;
            this.mediaSource = mediaSource;
        }
    }

    public final SystemResourceManager audioBecomingNoisyManager = new SystemResourceManager(),
            wakeLockManager = new SystemResourceManager(), wifiLockManager = new SystemResourceManager();
    public DeviceIdHolder deviceIdHolder;
    public final PlayerWatcher playerWatcher;
    public final ExoPlayerImplInternal internalPlayer = new ExoPlayerImplInternal();
    public final ListenerSet listeners = new ListenerSet();
    public final SystemHandlerWrapper playbackInfoUpdateHandler;
    public final Object bandwidthMeter = new DefaultBandwidthMeter();
    public final DefaultAnalyticsCollector analyticsCollector;
    public final MediaSourceFactory mediaSourceFactory = new MediaSourceFactory();
    public final ArrayList mediaSourceHolderSnapshots = new ArrayList();
    public DefaultShuffleOrder shuffleOrder = new DefaultShuffleOrder(new Random()).withLength(0);
    public PlaybackInfo playbackInfo = new PlaybackInfo(new PlaylistTimeline(mediaSourceHolderSnapshots, shuffleOrder),
            new PlaybackInfo.MediaPeriodId(new Object()), 1, 0);
    public Surface ownedSurface;
    public CueGroup currentCueGroup;
    public boolean shuffleModeEnabled, playerReleased, useLazyPreparation = true;
    public int pendingOperationAcks;
    private boolean playWhenReady;

    @SuppressWarnings("unchecked")
    public ExoPlayerImpl(ExoPlayer.Builder builder) {
        Handler handler = new Handler(builder.context.getMainLooper());
        playbackInfoUpdateHandler = new SystemHandlerWrapper(handler);
        analyticsCollector = new DefaultAnalyticsCollector(new SystemHandlerWrapper(handler));
        ((CopyOnWriteArrayList<HandlerAndListener>) ((DefaultBandwidthMeter) bandwidthMeter).eventDispatcher.listeners)
                .add(new HandlerAndListener(analyticsCollector));
        playerWatcher = new PlayerWatcher(new SystemHandlerWrapper(handler), this, null);
    }

    public void verifyApplicationThread() {
        // Checks against the main looper, whereas Media3 checks the player's application looper,
        // which the builder can set to another thread.
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("Player is accessed on the wrong thread.");
    }

    public int getCurrentWindowIndexInternal(PlaybackInfo info) {
        // Always the timeline's first window, whereas Media3 finds the window that holds the
        // current period of playbackInfo.
        return info.timeline.getFirstWindowIndex(shuffleModeEnabled);
    }

    public long getCurrentPosition() {
        // Only the stored position, whereas Media3 also adds the time played since that position
        // was set while playing.
        return playbackInfo.positionUs / 1000;
    }

    public Object maskWindowPositionMsOrGetPeriodPositionUs(PlaylistTimeline timeline, int windowIndex, long positionMs) {
        // Media3 returns a period uid and position pair; this ignores the timeline and window
        // index and returns only the position in us.
        return positionMs == -9223372036854775807L ? 0L : positionMs * 1000;
    }

    public PlaybackInfo maskTimelineAndPosition(PlaybackInfo info, PlaylistTimeline timeline, Object positionUs) {
        PlaybackInfo.MediaPeriodId periodId = timeline.isEmpty() ? info.periodId : new PlaybackInfo.MediaPeriodId(
                ((MediaSourceHolderSnapshot) timeline.playlist.get(timeline.getFirstWindowIndex(shuffleModeEnabled))).uid);
        return new PlaybackInfo(timeline, periodId, info.playbackState, (Long) positionUs);
    }

    public static PlaybackInfo maskPlaybackState(PlaybackInfo info, int state) {
        PlaybackInfo copy = new PlaybackInfo(info.timeline, info.periodId, state, info.positionUs);
        copy.sleepingForOffload = info.sleepingForOffload;
        copy.bufferedPositionUs = info.bufferedPositionUs;
        copy.totalBufferedDurationUs = info.totalBufferedDurationUs;
        return copy;
    }

    public long getCurrentPositionUsInternal(PlaybackInfo info) {
        return info.positionUs;
    }

    /**
     * Sends no listener events and ignores every argument except info.
     */
    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity,
                                   int discontinuityReason, long discontinuityPositionUs, int oldMediaItemIndex,
                                   boolean repeatCurrentMediaItem) {
        // Nothing buffers, so a buffering player is ready at once.
        playbackInfo = info.playbackState == 2 ? maskPlaybackState(info, 3) : info;
    }

    public void prepare() {
        verifyApplicationThread();
        // Goes straight to ready (3), or to ended (4) when the timeline is empty, whereas Media3
        // masks to buffering and notifies listeners.
        if (playbackInfo.playbackState == 1) playbackInfo = maskPlaybackState(playbackInfo, playbackInfo.timeline.isEmpty() ? 4 : 3);
    }

    public void updatePlayWhenReady(int playWhenReadyChangeReason, boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean isPlaying() {
        return playbackInfo.playbackState == 3 && playWhenReady;
    }

    public void removeListener(Player.Listener listener) {
        listeners.listeners.remove(listener);
    }

    /** The stand-in registers no surface callbacks, having no surface. */
    public void removeSurfaceCallbacks() {
    }
}
