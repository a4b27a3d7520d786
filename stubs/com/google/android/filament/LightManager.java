// Stand-in for Filament's LightManager, as the unreached app/scene code calls it: declaration only.
package com.google.android.filament;

public class LightManager {
    public void destroy(int entity) {
    }
}
