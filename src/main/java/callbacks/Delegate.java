package callbacks;

/** Receives the outcome of a NetworkCache feed load. */
public interface Delegate {
    void onDataLoaded(String data, String url);

    void onLoadFailed();
}
