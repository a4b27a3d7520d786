package app.scene

import com.google.ar.sceneform.ArSceneView
import handles.SceneHandle
import resources.SceneResources

/**
 * The handle and light id are switched independently. Each is released only when it differs from
 * the incoming one, so a value shared by old and new resources is not freed.
 */
abstract class SceneStateSync {
    companion object {
        @JvmStatic
        fun applyState(view: ArSceneView, resources: SceneResources?) {
            // Null resources fall back to view.g, so passing null restores the view's own handle.
            val handle: SceneHandle? = if (resources != null) resources.handle as SceneHandle? else view.g

            val renderer = view.renderer
            if (renderer?.g != handle) {
                if ((view.y?.handle as SceneHandle?) != handle) {
                    view.y?.let { (it.handle as SceneHandle).i() }
                }

                view.renderer?.b(handle)
            }

            val lightId: Int? = (resources?.lightId as Int?) ?: view.h

            val renderer1 = view.renderer
            if (renderer1?.h != lightId) {
                if ((view.y?.lightId as Int?) != lightId) {
                    (view.y?.lightId as Int?)?.let { EngineHolder.lightManager().destroy(it) }
                }

                view.renderer?.c(lightId)
            }

            // Stored last so the next call compares against these resources.
            view.y = resources
        }
    }
}
