package app.scene

import apputils.AppUtils
import com.google.android.filament.Engine
import com.google.android.filament.LightManager
import com.google.ar.sceneform.rendering.EngineInstance
import suppliers.ConstantSupplier

object EngineHolder {
    /**
     * Resolved once when the object is first used. Every lightManager() call reads from this
     * engine.
     */
    @JvmField
    val engine: Engine = EngineInstance.a().b as Engine

    @JvmField
    val lazyValue = AppUtils.createLazy(ConstantSupplier(4))

    init {
        // Created when the holder is loaded; the results are not kept.
        AppUtils.createLazy(ConstantSupplier(5))
        AppUtils.createLazy(ConstantSupplier(6))
        AppUtils.createLazy(ConstantSupplier(7))
    }

    @JvmStatic
    fun lightManager(): LightManager = engine.lightManager
}
