package listeners;

/** A page that redraws when its data has been updated. */
public interface DataUpdateListener {
    void dataUpdated();
}
