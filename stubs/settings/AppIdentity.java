// Stand-in for Firebase Crashlytics' installation identity, as the unreached TaskHandler code names it: declaration only.
package settings;

public class AppIdentity {
    public String instanceId;
}
