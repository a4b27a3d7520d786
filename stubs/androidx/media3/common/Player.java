// Stand-in for Media3's Player: what a PlayerView shows (ExoPlayerImpl); Listener gets the player's events.
package androidx.media3.common;

public interface Player {
    interface Listener {
        void onEvent(int event, Object payload);
    }
}
