/*
 * Holds the Filament engine taken from Sceneform's EngineInstance when the object is first loaded,
 * and hands out its light manager; lazyValue is computed from ConstantSupplier(4) on first access.
 */
package app.scene

import com.google.android.filament.Engine
import com.google.android.filament.LightManager
import com.google.ar.sceneform.rendering.EngineInstance
import suppliers.ConstantSupplier

object EngineHolder {
    @JvmField
    val engine: Engine = EngineInstance.getEngine().filamentEngine as Engine

    @JvmField
    val lazyValue = lazy(ConstantSupplier(4))

    init {
        // Created when the holder is loaded; the results are not kept.
        lazy(ConstantSupplier(5))
        lazy(ConstantSupplier(6))
        lazy(ConstantSupplier(7))
    }

    @JvmStatic
    fun lightManager(): LightManager = engine.lightManager
}
