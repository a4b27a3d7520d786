// Stand-in for Google Analytics for Firebase's (play-services-measurement) attribute source, as the unreached TaskHandler code uses it: declaration only.
package com.google.android.gms.measurement.internal;

public interface AttributeSource {
}
