// Stand-in for Google Analytics for Firebase's (play-services-measurement) flag config, as the unreached TaskHandler code names it: declaration only.
package measurement;

public class Flags {
    public boolean isFlagEnabled(String appId, TriggerFlags.Flag flag) {
        return false;
    }
}
