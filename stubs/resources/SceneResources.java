// Stand-in for Sceneform's per-scene resources, as the unreached app/scene code names them: declaration only.
package resources;

public class SceneResources {
    public Object handle;
    public Object lightId;
}
