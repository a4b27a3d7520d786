// Stand-in for Google Analytics for Firebase's (play-services-measurement) attribute store, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.measurement.internal;

import java.util.Map;

public class AttributeStore {
    public Map values;
}
