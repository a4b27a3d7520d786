// Stand-in for Media3's PlaybackInfo: playbackState 1 idle, 3 ready, 4 ended; positions and durations in us.
package androidx.media3.exoplayer;

public class PlaybackInfo {
    /** Stand-in for MediaSource.MediaPeriodId. */
    public static final class MediaPeriodId {
        public final Object periodUid;

        MediaPeriodId(Object periodUid) {
            this.periodUid = periodUid;
        }
    }

    public final PlaylistTimeline timeline;
    public final MediaPeriodId periodId;
    public final int playbackState;
    public boolean sleepingForOffload;
    public long bufferedPositionUs, totalBufferedDurationUs, positionUs;

    PlaybackInfo(PlaylistTimeline timeline, MediaPeriodId periodId, int playbackState, long positionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.playbackState = playbackState;
        bufferedPositionUs = this.positionUs = positionUs;
    }

    /** A copy no longer sleeping for offload. */
    public PlaybackInfo copyWithEstimatedPosition() {
        return new PlaybackInfo(timeline, periodId, playbackState, positionUs);
    }

    /** A copy loading the given period. */
    public PlaybackInfo copyWithLoadingMediaPeriodId(MediaPeriodId loadingMediaPeriodId) {
        return new PlaybackInfo(timeline, loadingMediaPeriodId, playbackState, positionUs);
    }
}
