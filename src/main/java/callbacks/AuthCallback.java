package callbacks;

/** Completion of an authentication or account step: a result, or the error that stopped it. */
public interface AuthCallback {
    void onResult(Object result, Exception error);
}
