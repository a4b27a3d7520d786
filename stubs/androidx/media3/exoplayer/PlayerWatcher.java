// Stand-in for Media3's player component that listens to the player: its handler, the player and its listener.
package androidx.media3.exoplayer;

public class PlayerWatcher {
    public final Object handler, player, listener;

    public PlayerWatcher(Object handler, Object player, Object listener) {
        this.handler = handler;
        this.player = player;
        this.listener = listener;
    }
}
