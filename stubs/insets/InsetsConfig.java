// Stand-in for AndroidX core's window insets controller options, as the unreached TaskHandler code names it: declaration only.
package insets;

public class InsetsConfig {
}
