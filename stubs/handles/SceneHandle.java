// Stand-in for a Sceneform/Filament scene handle, as the unreached app/scene code names it: declaration only.
package handles;

public class SceneHandle {
    public void release() {
    }
}
