// Stand-in for Media3's bandwidth meter listener entry under the shrunk name the code uses: b the listener, c set once it is removed.
package w2;

public class c_2 {
    public final Object b;
    public boolean c;

    public c_2(Object listener) {
        b = listener;
    }
}
