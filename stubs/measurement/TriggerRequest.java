// Stand-in for Google Analytics for Firebase's (play-services-measurement) trigger URI request, as the unreached TaskHandler code names it: declaration only.
package measurement;

public class TriggerRequest {
    public String uri;
    public int sourceId;
    public long timestamp;
}
