// Stand-in for Google Analytics for Firebase's (play-services-measurement) AppMeasurementDynamiteService, as the unreached TaskHandler code names it: declaration only.
package com.google.android.gms.measurement.internal;

public class AppMeasurementDynamiteService {
    public MeasurementService measurementService;
}
