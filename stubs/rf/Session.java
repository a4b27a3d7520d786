// Stand-in for the session of the unreached ProfileUpdateListener kind 2 (a work-launch lambda merged into it): declaration only.
package rf;

public class Session {
}
