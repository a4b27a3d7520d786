// Stand-in for Media3's CueGroup under the shrunk name the code uses: c is the empty group.
package d2;

public class c_2 {
    public static final c_2 c = new c_2();
}
