// Stand-in for Media3's CueGroup: only the empty group.
package androidx.media3.common.text;

public class CueGroup {
    public static final CueGroup EMPTY_TIME_ZERO = new CueGroup();
}
