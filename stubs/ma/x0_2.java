// Stand-in for Media3's (Guava) ImmutableList under the shrunk name the code uses: d is the size; e the empty list.
package ma;

public class x0_2 {
    public static final x0_2 e = new x0_2();
    public final int d;
    private final Object[] items;

    x0_2(Object... items) {
        this.items = items;
        d = items.length;
    }

    public Object get(int i) {
        return items[i];
    }
}
