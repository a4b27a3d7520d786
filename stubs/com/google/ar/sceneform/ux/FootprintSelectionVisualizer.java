// Stand-in for Sceneform-UX's FootprintSelectionVisualizer: the footprint node, hung below the selected node.
package com.google.ar.sceneform.ux;

import com.google.ar.sceneform.Node;

public class FootprintSelectionVisualizer {
    public final Node footprintNode = new Node();
}
