// Stand-in for Guava's FutureCallback (in play-services-measurement), as the unreached TaskHandler code names it: declaration only.
package measurement;

public interface FailureListener {
    void onSuccess(Object result);

    void onRegisterFailed(Throwable throwable);
}
