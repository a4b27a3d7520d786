/*
 * Copies a SceneResources handle and light id onto an ArSceneView's renderer, using the view's
 * default handle when resources is null and its default light id when resources or its light id is
 * null. Each value is set only when it differs from the renderer's current one, first releasing
 * the previously applied handle or destroying its light unless that equals the new value. The view
 * then records resources as applied.
 */
package app.scene

import com.google.ar.sceneform.ArSceneView
import handles.SceneHandle
import resources.SceneResources

abstract class SceneStateSync {
    companion object {
        @JvmStatic
        fun applyState(view: ArSceneView, resources: SceneResources?) {
            // Null resources fall back to view.defaultHandle, so passing null restores the view's own handle.
            val handle: SceneHandle? = if (resources != null) resources.handle as SceneHandle? else view.defaultHandle

            val renderer = view.renderer
            if (renderer?.sceneHandle != handle) {
                if ((view.appliedResources?.handle as SceneHandle?) != handle) {
                    view.appliedResources?.let { (it.handle as SceneHandle).release() }
                }

                view.renderer?.setSceneHandle(handle)
            }

            val lightId: Int? = (resources?.lightId as Int?) ?: view.defaultLightId

            val renderer1 = view.renderer
            if (renderer1?.lightId != lightId) {
                if ((view.appliedResources?.lightId as Int?) != lightId) {
                    (view.appliedResources?.lightId as Int?)?.let { EngineHolder.lightManager().destroy(it) }
                }

                view.renderer?.setLightId(lightId)
            }

            view.appliedResources = resources
        }
    }
}
