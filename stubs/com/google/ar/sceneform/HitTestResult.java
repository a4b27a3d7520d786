// Stand-in for Sceneform's HitTestResult: what a scene touch hit; the stand-in scene holds no nodes, so nothing.
package com.google.ar.sceneform;

public class HitTestResult {
}
