// Stand-in for a library configuration object, as the unreached TaskHandler code names it: declaration only.
package config;

public class DeferredConfig {
}
