// Stand-in for Google Analytics for Firebase's (play-services-measurement) flag keys, as the unreached kinds of DispatchingReceiver name it: declaration only.
package measurement;

public final class FlagKeys {
    public static final Object triggerNotifications = new Object();
}
