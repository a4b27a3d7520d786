// Stand-in for Media3's (Guava) Preconditions under the shrunk name the code uses: u() is checkState.
package o7;

public class f_2 {
    public static void u(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
