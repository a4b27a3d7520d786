// Stand-in for Media3's MediaSource under the shrunk name the code uses: the item it plays.
package s2;

public class a_2 {
    public final b2.c0_2 item;

    public a_2(b2.c0_2 item) {
        this.item = item;
    }
}
