// Stand-in for Filament's Engine, as the unreached app/scene code calls it: declaration only.
package com.google.android.filament;

public class Engine {
    private final LightManager lightManager = new LightManager();

    public LightManager getLightManager() {
        return lightManager;
    }
}
