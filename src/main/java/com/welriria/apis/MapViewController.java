package com.welriria.apis;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.welriria.FALLSCREEK.R;
import com.welriria.core.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.ResortApp;
import app.main.MainActivity;
import app.map.FriendCallout;
import app.map.MapRect;
import model.Dictionary;
import model.ListModel;

/**
 * A map page: one of the maps (each a dictionary with the drawable "image", "name" and the georeference
 * keys) in a MapView with a bar to choose the map, a floating options button and name callouts of places
 * (calloutList: "uDic" the place's dictionary with its MapRect "rect", "cview" its FriendCallout,
 * "sharedLocations" others at the same spot). The subclass sets maps before onCreate, calls loadMap from
 * onCreateView and draws its content in onDelegateDraw. The shown map (kMapIndexType) and its zoom and
 * centre (kMapContextType) are kept; contextRestored tells configureContext that a page shown again got
 * its map back as it was.
 */
public abstract class MapViewController extends Fragment implements View.OnLongClickListener {
    public static final int HITSIZE = 40;
    protected Bundle args;
    public String kMapIndexType, kMapContextType;
    public ListModel maps;
    public int mapIndex;
    public int lockedMap = -1;
    public MapView mapView;
    public boolean contextRestored;
    public MainActivity host;
    public View mapButton, bottomBar;
    public final ArrayList<HashMap> calloutList = new ArrayList<>();
    protected final Paint pathPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG), pathPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG),
            rectPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG), rectPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewGroup calloutLayer;
    private boolean viewShownBefore, contextPending;

    public MapViewController() {
        setArguments(new Bundle());
        args = getArguments();
    }

    public abstract boolean configureContext();

    public abstract void onDelegateDraw(Canvas canvas);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host = (MainActivity) getActivity();
        args = getArguments();
        setHasOptionsMenu(true);
        // The keys go with the arguments, which a page recreated by Android gets back.
        if (kMapIndexType != null) {
            args.putString("kMapIndexType", kMapIndexType);
            args.putString("kMapContextType", kMapContextType);
        }
        kMapIndexType = args.getString("kMapIndexType");
        kMapContextType = args.getString("kMapContextType");
        if (lockedMap < 0)
            mapIndex = Math.min(Math.max(KeyHelper.getInt(kMapIndexType), 0), maps.items.size() - 1);
        // A trail is drawn as a light band with a coloured line; an item's rectangle is outlined and tinted.
        pathPaintStroke.setStyle(Paint.Style.STROKE);
        pathPaintStroke.setStrokeWidth(16);
        pathPaintStroke.setStrokeCap(Paint.Cap.ROUND);
        pathPaintStroke.setStrokeJoin(Paint.Join.ROUND);
        pathPaintStroke.setColor(0xE0FFFFFF);
        pathPaintFill.set(pathPaintStroke);
        pathPaintFill.setStrokeWidth(8);
        pathPaintFill.setColor(0xFFE91E63);
        rectPaintStroke.setStyle(Paint.Style.STROKE);
        rectPaintStroke.setStrokeWidth(6);
        rectPaintStroke.setColor(0xFFE91E63);
        rectPaintFill.setColor(0x55E91E63);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragview_map, container, false);
        mapView = root.findViewById(R.id.mapView);
        mapView.controller = this;
        mapView.addOnLayoutChangeListener(new ZoomLayoutListener(this, 1));
        calloutLayer = root.findViewById(R.id.calloutLayer);
        mapButton = root.findViewById(R.id.mapButton);
        mapButton.setOnClickListener(new ActionClickListener(this, 5));
        LinearLayout bar = root.findViewById(R.id.bottomBar);
        bottomBar = bar;
        for (int i = 0; i < maps.items.size(); i++) {
            Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
            button.setText(((Dictionary) maps.get(i)).getString("name"));
            button.setOnClickListener(new OptionClickListener(this, i, 1));
            bar.addView(button);
        }
        // A page shown again (back from another page) keeps its callouts.
        for (HashMap callout : calloutList) {
            View view = (View) callout.get("cview");
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
            calloutLayer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bar.setVisibility(maps.items.size() > 1 && lockedMap < 0 ? View.VISIBLE : View.GONE);
        contextRestored = viewShownBefore;
        viewShownBefore = true;
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null && mapView.getWidth() > 0) {
            PointF center = mapCenter();
            KeyHelper.putString(kMapContextType, String.format(Locale.US, "{%d,%f,%f,%f}", mapIndex,
                    mapView.getCurrentZoom(), center.x, center.y));
        }
    }

    public void setLockedMap(int map) {
        lockedMap = map;
        mapIndex = map;
    }

    public int mapIndex() {
        return mapIndex;
    }

    /** Shows map i; its zoom and centre are set once the view has its size (onMapLayoutChanged). */
    public void loadMap(int i) {
        if (mapIndex != i)
            contextRestored = false;
        mapIndex = i;
        KeyHelper.putInt(i, kMapIndexType);
        mapView.setImageResource(ResortApp.getDrawableResId(((Dictionary) maps.get(i)).getString("image")));
        for (int j = 0; j < ((ViewGroup) bottomBar).getChildCount(); j++)
            ((ViewGroup) bottomBar).getChildAt(j).setSelected(j == i);
        contextPending = true;
        onMapLayoutChanged(this);
    }

    public void setMap(int i) {
        if (i != mapIndex && i >= 0 && i < maps.items.size()) {
            loadMap(i);
            mapView.invalidate();
            host.invalidateOptionsMenu();
        }
    }

    /**
     * The whole map fits the view at the least zoom; the greatest is twice the screen density. After a map
     * is loaded: its kept zoom and centre, then the subclass's configureContext, else the whole map.
     */
    public static void onMapLayoutChanged(MapViewController page) {
        MapView view = page.mapView;
        Drawable image = view.getDrawable();
        if (image == null || view.getWidth() == 0 || image.getIntrinsicWidth() <= 0)
            return;
        float fit = Math.min(view.getWidth() / (float) image.getIntrinsicWidth(), view.getHeight() / (float) image.getIntrinsicHeight());
        view.setMinZoom(fit);
        view.setMaxZoom(Math.max(fit, 2 * ResortApp.density));
        if (!page.contextPending) {
            PointF center = page.mapCenter();
            view.setZoom(Math.max(fit, Math.min(view.getCurrentZoom(), view.getMaxZoom())));
            view.centerOn(center.x, center.y);
            return;
        }
        page.contextPending = false;
        String saved = KeyHelper.getString(page.kMapContextType);
        float[] context = saved != null ? GeoUtils.parseFloats(saved) : new float[0];
        boolean kept = context.length == 4 && (int) context[0] == page.mapIndex;
        view.setZoom(kept ? Math.max(fit, Math.min(context[1], view.getMaxZoom())) : fit);
        if (kept)
            view.centerOn(context[2], context[3]);
        page.contextRestored &= kept;
        page.configureContext();
        page.drawLocatableObjects();
    }

    private PointF mapCenter() {
        Matrix inverse = new Matrix();
        mapView.getImageMatrix().invert(inverse);
        float[] point = {mapView.getWidth() / 2f, mapView.getHeight() / 2f};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** The options panel opens by a long press on the map or by the floating button. */
    public void setPopupEnabled(boolean enabled) {
        mapView.setOnLongClickListener(enabled ? this : null);
        mapView.setLongClickable(enabled);
        mapButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap on the map hides the bars for a full-screen map, or shows them again; the map selector goes with
     * them where there is a choice of maps.
     */
    public void touched(MotionEvent e, PointF mapPoint) {
        boolean show = !host.getSupportActionBar().isShowing();
        host.setBarsVisible(show);
        bottomBar.setVisibility(show && maps.items.size() > 1 && lockedMap < 0 ? View.VISIBLE : View.GONE);
    }

    public float northRotation() {
        return ((Dictionary) maps.get(mapIndex)).getFloat("northRotation");
    }

    public float horizontalPixelsPerMeter() {
        return ((Dictionary) maps.get(mapIndex)).getFloat("hPixelsPerMeter");
    }

    public float verticalPixelsPerMeter() {
        return ((Dictionary) maps.get(mapIndex)).getFloat("vPixelsPerMeter");
    }

    /** Places the callouts of the shown map at their places; the others are hidden. */
    public void drawLocatableObjects() {
        for (HashMap callout : calloutList) {
            FriendCallout view = (FriendCallout) callout.get("cview");
            MapRect rect = (MapRect) ((Dictionary) callout.get("uDic")).get("rect");
            boolean shown = rect != null && rect.mapIndex == mapIndex;
            view.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            if (shown) {
                PointF point = mapView.convertPoint(rect.center.x, rect.center.y);
                view.setX(point.x - view.offsetX + mapView.getPaddingLeft());
                view.setY(point.y - view.offsetY + mapView.getPaddingTop());
            }
        }
    }

    /** The callout of the person or place of this name, or null. */
    public HashMap locatableObjectForUser(Dictionary user) {
        String name = user.getString("name");
        for (HashMap callout : calloutList) {
            if (name != null && name.equals(((Dictionary) callout.get("uDic")).getString("name")))
                return callout;
        }
        return null;
    }

    public void addLocatableObjectForUser(Dictionary user) {
        FriendCallout view = new FriendCallout(getContext(), mapView);
        view.setTitle(user.getString("name"));
        HashMap callout = new HashMap();
        callout.put("uDic", user);
        callout.put("cview", view);
        callout.put("sharedLocations", new ArrayList());
        calloutList.add(callout);
        if (calloutLayer != null)
            calloutLayer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapView.invalidate();
    }

    public void removeLocatableObject(HashMap callout) {
        View view = (View) callout.get("cview");
        if (view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
        calloutList.remove(callout);
    }

    public void clearLocatableObjects() {
        while (!calloutList.isEmpty())
            removeLocatableObject(calloutList.get(calloutList.size() - 1));
    }
}
