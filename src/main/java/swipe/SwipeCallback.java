package swipe;

/** Told by the swipe helper that the Delete button of a swiped row was tapped. */
public interface SwipeCallback {
    void removeSwipedRow();
}
