// Stand-in for Media3's MediaSourceHolder under the shrunk name the code uses: a the source, b its uid.
package i2;

public class z0_2 {
    public final s2.a_2 a;
    public final Object b = new Object();

    public z0_2(s2.a_2 source, boolean useLazyPreparation) {
        a = source;
    }
}
