// Stand-in for ARCore's CameraNotAvailableException, declared by the SceneView stand-in's resume().
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {
    public CameraNotAvailableException() {
    }
}
