// Stand-in for Play services' GeofencingRequest (play-services-location), under the name the code uses: geofences to
// add and the initial trigger.
package u7;

import com.google.android.gms.internal.location.zzek;

import java.util.Collections;
import java.util.List;

public class k {
    public static final int INITIAL_TRIGGER_ENTER = 1;
    public static final int INITIAL_TRIGGER_EXIT = 2;
    private final List<zzek> geofences;
    private final int initialTrigger;

    public k(int initialTrigger, String tag, List<zzek> geofences) {
        this.geofences = Collections.unmodifiableList(geofences);
        this.initialTrigger = initialTrigger;
    }

    public List<zzek> getGeofences() {
        return geofences;
    }

    public int getInitialTrigger() {
        return initialTrigger;
    }
}
