package app.map;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;
import com.welriria.core.MapView;

import app.core.ResortApp;

/**
 * A name bubble pinned to a place on the map: its anchor (offsetX, offsetY: the middle of its lower edge)
 * sits on the place, projected through mapProjector and set off by the padding of view. In calloutMode 1
 * (group members) the name has a person icon; calloutCount numbers the callouts of a set, so that a later
 * one lies above an earlier one.
 */
public class FriendCallout extends LinearLayout {
    public static int calloutMode;
    public static int calloutCount;

    public MapView mapProjector;
    public MapView view;
    public float offsetX, offsetY;
    private final TextView title;

    public FriendCallout(Context context, MapView mapView) {
        super(context);
        mapProjector = view = mapView;
        int pad = (int) (6 * ResortApp.density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.roundedbackground5);
        setElevation(2 * ResortApp.density);
        setTranslationZ(calloutCount++);
        title = new TextView(context);
        title.setTextSize(12);
        title.setTextColor(0xFF000000);
        if (calloutMode == 1) {
            title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.person_2, 0, 0, 0);
            title.setCompoundDrawablePadding(pad / 2);
        }
        addView(title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        offsetX = w / 2f;
        offsetY = h;
        if (view.controller != null)
            view.controller.drawLocatableObjects();
    }
}
