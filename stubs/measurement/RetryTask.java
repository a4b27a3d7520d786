// Stand-in for Google Analytics for Firebase's (play-services-measurement) delayed retry, as the unreached TaskHandler code names it: declaration only.
package measurement;

public class RetryTask {
    public RetryTask(TriggerRegistrar registrar, MeasurementService service, int kind) {
    }

    public void schedule(long delayMillis) {
    }
}
