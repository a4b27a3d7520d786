// Stand-in for Media3's (Guava) ImmutableList under the shrunk name the code uses: s() is of(element).
package ma;

public class h0_2 {
    public static x0_2 s(Object element) {
        return new x0_2(element);
    }
}
