// Stand-in for Sceneform-UX's FootprintSelectionVisualizer, under the vendored code's name: b is the footprint
// node, hung below the selected node.
package tc;

import ba.f_2;

public class c_2 {
    public final f_2 b = new f_2();
}
