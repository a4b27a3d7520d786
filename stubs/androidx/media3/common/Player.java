// Stand-in for Media3's Player: the player calls the app makes.
package androidx.media3.common;

public interface Player {
    void setMediaItem(MediaItem mediaItem);

    void prepare();

    void play();

    void pause();

    void release();

    boolean isPlaying();
}
