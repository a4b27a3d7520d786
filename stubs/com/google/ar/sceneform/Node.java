// Stand-in for Sceneform's Node: what a Scene holds (the vendored Sceneform-UX code names it ba.f_2, which
// carries the node's transform).
package com.google.ar.sceneform;

public class Node {
}
