// Stand-in for Media3's player component under the shrunk name the code uses that listens to the player: f its handler, a the player, b its listener.
package e2;

public class z_2 {
    public final Object f, a, b;

    public z_2(Object handler, Object player, Object listener) {
        f = handler;
        a = player;
        b = listener;
    }
}
