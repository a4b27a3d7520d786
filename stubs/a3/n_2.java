// Stand-in for Media3's player event under the shrunk name the code uses: the kind of event sent to the player's listeners.
package a3;

public class n_2 {
    public final int kind;

    public n_2(int kind) {
        this.kind = kind;
    }
}
