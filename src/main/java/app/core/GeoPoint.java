package app.core;

import model.FlagValue;

/** A lift end in degrees, as the Lifts file gives it: x is the longitude, y the latitude. */
public class GeoPoint extends FlagValue {
    public double x, y;
}
