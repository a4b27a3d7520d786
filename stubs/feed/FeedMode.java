// Stand-in for a library state holder printed by TaskHandler kind 12, as the unreached TaskHandler code names it: declaration only.
package feed;

public class FeedMode {
    public Object[] modes;
}
