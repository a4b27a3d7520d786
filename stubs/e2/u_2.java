// Stand-in for Media3's Player.Listener under the shrunk name the code uses: gets the player's events.
package e2;

public interface u_2 {
    void a(int event, Object payload);
}
