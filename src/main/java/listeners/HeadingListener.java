package listeners;

import android.graphics.PointF;
import android.location.Location;

import model.ListModel;

/** The map that shows the device's position and heading and the followed group members. */
public interface HeadingListener {
    void newHeading(float heading);

    void newPoint(PointF mapPoint, int map, Location location);

    void runModeChanged(int mode, int modeMask);

    void updateFollowedUsers(ListModel users);

    int mapIndex();
}
