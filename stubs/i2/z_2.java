// Stand-in for Media3's MediaSourceHolderSnapshot under the shrunk name the code uses: a playlist entry.
package i2;

public class z_2 {
    final Object uid;
    final s2.a_2 source;

    public z_2(Object uid, s2.a_2 source) {
        this.uid = uid;
        this.source = source;
    }
}
