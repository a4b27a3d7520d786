// Stand-in for Media3's player event: the kind of event sent to the player's listeners.
package androidx.media3.exoplayer;

public class PlayerEvent {
    public final int kind;

    public PlayerEvent(int kind) {
        this.kind = kind;
    }
}
