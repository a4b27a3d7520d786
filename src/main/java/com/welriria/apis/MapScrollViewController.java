/*
 * Drives a zoomable trail map in one of four modes: locate (live position marker, trail and lift
 * status overlays, followed group members), trails (one highlighted trail or area), summer, and
 * tracks (a day's logged runs with an animated replay). The factory methods put the mode into the
 * arguments, onCreate reads it, and onCreateView builds per-map paths with setDayLog or
 * setTrailPaths before loading the first map. onStart registers the broadcast receiver in locate
 * and trails modes using the filter built in onCreateView, so that order matters. Every mode draws
 * in onDelegateDraw in image coordinates. Replay cycles through updatePath, the TranslateAnimation
 * it starts, and onAnimationEnd posting the next step.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.MenuCompat;

import com.welriria.FALLSCREEK.R;
import com.welriria.core.MapView;


import listeners.DataUpdateListener;
import listeners.HeadingListener;

import app.map.FriendCallout;
import gps.GpsPoint;
import geo.LatLng;
import app.map.MapRect;
import mapping.StatusMarker;

import model.BinaryData;
import model.FlagValue;
import model.Dictionary;
import model.ListModel;
import model.NumberValue;
import model.PathValue;

import app.core.AppState;
import app.core.DateUtils;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.LiftStatusManager;
import app.core.ResortApp;
import app.core.TrackLogManager;
import app.core.TrailStatusService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Besides drawing, it repaints on data updates, rotates the marker on heading changes, steps the
 * replay on animation callbacks and opens the options panel on long click.
 */
public class MapScrollViewController extends MapViewController
	implements DataUpdateListener, Animation.AnimationListener, View.OnLongClickListener, HeadingListener {
	/**
	 * Shorthand for locate mode, where logdata is kept as the dictionary.
	 */
	public static MapScrollViewController newInstance(Dictionary logdata) {
		return newInstance(logdata, VMODE_LOCATE);
	}

	/**
	 * In tracks mode only a file name built from "logDate" is stored, and onCreateView fetches the
	 * log from the cache by that name. Every other mode keeps logdata in dictionary, which
	 * onCreate reads for the locked map and setTrailPaths reads for paths. The index and context
	 * type keys are set before any lifecycle call.
	 */
	public static MapScrollViewController newInstance(Dictionary logdata, int vmode) {
		MapScrollViewController result = new MapScrollViewController();
		result.args.putBoolean("rotatable", true);
		result.args.putInt(ktrailMode, vmode);
		if (vmode == VMODE_TRACKS)
			result.args.putString("logName", TrackLogManager.buildFileName(logdata.getDate("logDate")));
		else
			result.dictionary = logdata;
		result.kMapIndexType = "RT-TrailMapIndex";
		result.kMapContextType = "RT-TrailMapContext";
		return result;
	}
	/**
	 * Replay speed multipliers, picked by the saved "RT-TrackReplayRate" index. updatePath divides
	 * each real time gap by the chosen entry, so at 10 a 12 second gap plays in 1.2 seconds.
	 */
	private final double[] replayRates = { 5, 10, 15, 20, 25 };
	/**
	 * These values also index screenViewSuffixes, so a new mode needs an entry there as well.
	 */
	public static final int VMODE_LOCATE = 0;
	public static final int VMODE_TRAILS = 1;
	public static final int VMODE_SUMMER = 2;
	public static final int VMODE_TRACKS = 3;
	public static final String ktrailMode = "trailMode";

	/**
	 * Indexed by displayMode when onStart logs the screen view.
	 */
	private static final String[] screenViewSuffixes = new String[] { "", ": Show Trail", "", ": Show Tracks" };
	/**
	 * Last fix passed to newPoint, which stores it on every call. outOfBoundsAlert reads it for
	 * the coordinates it shows, and setIndicatorVisibility projects it.
	 */
	private Location currentLocation = new Location("gps");
	/**
	 * beadImage is the plain dot and headImage the heading arrow. markerImage points at one of
	 * them, chosen in newPoint by whether a heading has arrived.
	 */
	private BitmapDrawable beadImage, headImage, markerImage;
	private Drawable gpsIcon;
	/**
	 * Marker box in map image coordinates. Null means no marker is drawn, and invalidateMarkerRect
	 * then does nothing.
	 */
	private RectF markerRect = null;
	/**
	 * Stays NaN until newHeading first runs, which keeps the unrotated bead in use.
	 */
	private float currentHeading = Float.NaN;

	protected IntentFilter filter;
	protected int displayMode;
	protected Dictionary dictionary = null;
	private Dictionary dayLog;
	/**
	 * One path per map, six slots, filled in trails and tracks modes. It stays null in locate and
	 * summer modes, and newPoint relies on that null to handle live fixes only there.
	 */
	Path[] logPaths;
	/**
	 * The current replay step. onDelegateDraw samples it every frame, and updatePath sets it to
	 * null when nothing is left to replay.
	 */
	private Animation animation;
	/**
	 * Scratch objects reused on every frame so drawing and invalidation allocate nothing.
	 */
	private final Transformation mTransformation = new Transformation();
	private final RectF invalidRect = new RectF();
	private final Rect roundedRect = new Rect();
	private boolean showLifts;

	/**
	 * prevPoint is where the replay bead starts its current step, and markerPoint is the live
	 * position in image coordinates.
	 */
	PointF prevPoint, markerPoint;
	/**
	 * replayTrackTime is the time of the previously replayed point. updatePath multiplies the gap
	 * by 1000 to get milliseconds, so it is in seconds.
	 */
	double replayRate, replayTrackTime;
	/**
	 * logTracks[i] holds one list per run, in log order, of the raw point records that landed on
	 * map i. Replay walks it with replayTrackIndex (the run) and replayTrackPoint (the point
	 * within that run).
	 */
	ListModel[] logTracks;
	int replayTrackIndex;
	int replayTrackPoint;
	/**
	 * showMe makes the next accepted fix switch to its map and centre on it. needScrollToFriend
	 * does the same for the next newly added friend callout.
	 */
	boolean showMe, needScrollToFriend, needZoom;

	/**
	 * Reused bounds of the offscreen layer drawn in trails mode.
	 */
	RectF outlineBounds = new RectF();
	private final Paint outlinePaint = new Paint();
	private Handler replayHandler;

	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Posted to replayHandler between replay steps and removed whenever a replay is restarted or a
	 * share starts.
	 */
	private final Runnable nextPathStep = new DeferredAction(this, 0);

	/**
	 * Scales the marker inversely to the current zoom, so it keeps a steady size on screen. At max
	 * zoom 4 and current zoom 2, a 20 pixel wide image is laid out 40 pixels wide, centred on
	 * markerPoint. The drawable gets the box rounded to whole pixels, and markerRect keeps the
	 * exact floats.
	 */
	private void configureMarkerRect() {
		float markerScale = mapView.getMaxZoom() / mapView.getCurrentZoom();
		float markerWidth = this.markerImage.getIntrinsicWidth() * markerScale;
		float markerHeight = this.markerImage.getIntrinsicHeight() * markerScale;
		float dx = markerWidth / 2, dy = markerHeight / 2;
		Rect markerBounds = new Rect((int)(markerPoint.x - dx), (int)(markerPoint.y - dy),
				(int)(markerPoint.x + dx), (int)(markerPoint.y + dy));
		markerImage.setBounds(markerBounds);
		markerRect = new RectF(markerPoint.x - dx, markerPoint.y - dy,
				markerPoint.x + dx, markerPoint.y + dy);
	}

	/**
	 * Maps the image-space box into view coordinates through the image matrix, rounds it outward
	 * and grows it by 20 pixels on every side. Only that area is repainted, not the whole view.
	 */
	private void invalidateMarkerRect(RectF aRect) {
		if (aRect != null) {
			mapView.getImageMatrix().mapRect(invalidRect, aRect);
			invalidRect.roundOut(roundedRect);
			roundedRect.inset(-20, -20);
			mapView.invalidate(roundedRect);
		}
	}

	/**
	 * Does nothing once the context has been restored. markerRect is cleared so a marker from the
	 * previous map is not drawn. In locate mode, this controller becomes AppState's map controller
	 * only if the current map has a "gridXOrigin" entry; otherwise the locate menu item reports
	 * location as unavailable. In trails and tracks modes it centres on the middle of the current
	 * map's path bounds and returns true.
	 */
	@Override
	public boolean configureContext() {
		if (contextRestored)
			return false;
		markerRect = null;
		if (displayMode == VMODE_LOCATE) {
			Dictionary map = (Dictionary)(maps.get(mapIndex));
			if (map.get("gridXOrigin") != null) {
				AppState.getInstance().mapController = this;
			} else {
				AppState.getInstance().mapController = null;
			}
			setIndicatorVisibility();
		} else if ((displayMode == VMODE_TRACKS || displayMode == VMODE_TRAILS) &&
				logPaths[mapIndex] != null) {
			RectF rect = new RectF();
			logPaths[mapIndex].computeBounds(rect, true);
			mapView.centerOn(rect.left + (rect.right - rect.left) / 2,
						   rect.top + (rect.bottom - rect.top) / 2);
			return true;
		}
		return false;
	}

	/**
	 * Any data update repaints the whole map.
	 */
	public void dataUpdated() {
		this.mapView.invalidate();
	}

	// Renders the visible tracks into a bitmap for sharing
	public Bitmap imageAttachment() {
		// Gives no image when the current map has no track path.
		if (logPaths[mapIndex] == null)
			return null;
		Drawable drawable = mapView.getDrawable();
		RectF bounds = new RectF();
		logPaths[mapIndex].computeBounds(bounds, false);
		bounds.inset(-10, -10);
		// The crop is at least the view's shorter side divided by density. On a 1080x1920 view at
		// density 3 that is 360. A smaller dimension is widened around its centre and clamped at
		// zero, then clipped to the map image, so near the right or bottom edge the crop can end
		// up smaller.
		int minSize = (int)((mapView.getWidth() < mapView.getHeight() ? mapView.getWidth() : mapView.getHeight())
				/ ResortApp.density);
		float size = minSize;
		if (bounds.width() < size) {
			bounds.left -= (size - bounds.width()) / 2;
			if (bounds.left < 0)
				bounds.left = 0;
			bounds.right = bounds.left + size;
		}
		if (bounds.height() < size) {
			bounds.top -= (size - bounds.height()) / 2;
			if (bounds.top < 0)
				bounds.top = 0;
			bounds.bottom = bounds.top + size;
		}
		bounds.intersect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The image matrix is set to a plain translation so the crop's top-left corner lands at
		// the bitmap origin, and put back after drawing.
		Matrix shown = new Matrix(mapView.getImageMatrix());
		mapView.getImageMatrix().setTranslate(-bounds.left, -bounds.top);
		// Float bounds are truncated to whole pixels. RGB_565 has no alpha channel.
		Bitmap bitmap = Bitmap.createBitmap((int)(bounds.right - bounds.left), (int)(bounds.bottom - bounds.top),
				Bitmap.Config.RGB_565);
		mapView.draw(new Canvas(bitmap));
		mapView.setImageMatrix(shown);
		return bitmap;
	}

	/**
	 * Overlay toggles for groomed and closed runs. onStart loads them from settings, and
	 * onDelegateDraw reads them.
	 */
	private boolean showGroomed, showClosed;

	/**
	 * Static accessors that let code outside the class read and set this controller's private
	 * state.
	 */
	public static Location getCurrentLocation(MapScrollViewController controller) {
		return controller.currentLocation;
	}

	public static Dictionary getDayLog(MapScrollViewController controller) {
		return controller.dayLog;
	}

	public static boolean isShowClosed(MapScrollViewController controller) {
		return controller.showClosed;
	}

	public static boolean isShowGroomed(MapScrollViewController controller) {
		return controller.showGroomed;
	}

	public static boolean isShowLifts(MapScrollViewController controller) {
		return controller.showLifts;
	}

	public static void setShowClosed(MapScrollViewController controller, boolean show) {
		controller.showClosed = show;
	}

	public static void setShowGroomed(MapScrollViewController controller, boolean show) {
		controller.showGroomed = show;
	}

	public static void setShowLifts(MapScrollViewController controller, boolean show) {
		controller.showLifts = show;
	}
	
	public static void resumeFollowingOf(MapScrollViewController controller) {
		controller.resumeFollowing();
	}
	
	/**
	 * Redraws callouts from the last followed locations the leaderboard manager holds, if any,
	 * before registering for further updates.
	 */
	private void resumeFollowing() {
		if (LeaderboardManager.getInstance().followedLocations != null) {
			updateFollowedUsers(LeaderboardManager.getInstance().followedLocations);
		}
		LeaderboardManager.getInstance().setMapController(this);
	}
	
	public static void suspendFollowingOf(MapScrollViewController controller) {
		controller.suspendFollowing();
	}

	/**
	 * In locate mode the panel shows three overlay switches mirroring the current flags. Other
	 * modes show one switch bound to the "RT-TrailMapShowsTrackSpeed" setting. Each switch gets a
	 * listener with its own index, 0 to 3. The caption names whichever gesture can reopen the
	 * panel, depending on whether the floating map button is visible.
	 */
	private void showPopup() {
		LayoutInflater inflater = host.getLayoutInflater();
        View contentView;
        if (this.displayMode == VMODE_LOCATE) {
			contentView = inflater.inflate(R.layout.popup_trails, null);
			// show status of switches
			SwitchCompat groomedSwitch = contentView.findViewById(R.id.groomedSwitch);
			groomedSwitch.setChecked(this.showGroomed);
			SwitchCompat closedSwitch = contentView.findViewById(R.id.closedSwitch);
			closedSwitch.setChecked(this.showClosed);
			SwitchCompat liftsSwitch = contentView.findViewById(R.id.liftsSwitch);
			liftsSwitch.setChecked(this.showLifts);
			groomedSwitch.setOnClickListener(new MapToggleClickListener(this, 0));
			closedSwitch.setOnClickListener(new MapToggleClickListener(this, 1));
			liftsSwitch.setOnClickListener(new MapToggleClickListener(this, 2));
		} else {
			contentView = inflater.inflate(R.layout.popup_tracks, null);
			SwitchCompat speedSwitch = contentView.findViewById(R.id.trackSwitch);
			speedSwitch.setChecked(KeyHelper.getBoolean("RT-TrailMapShowsTrackSpeed"));
			speedSwitch.setOnClickListener(new MapToggleClickListener(this, 3));
		}
		TextView caption = contentView.findViewById(R.id.caption);
		if (this.mapButton.getVisibility() == View.VISIBLE) {
            caption.setText("To show this panel, tap floating button");
		} else {
            caption.setText("To show this panel, touch map and hold");
        }
        host.showEmergencyPopup(contentView, -200);
	}
	
	private void suspendFollowing() {
		LeaderboardManager.getInstance().setMapController(null);
	}

	/**
	 * Counts updates that have users off the map, so the off-map toast appears on every other one.
	 */
	private int toastCounter;
	/**
	 * Registered in onStart and unregistered in onStop, in locate and trails modes only.
	 */
	protected BroadcastReceiver receiver = new BroadcastDispatcher(this, 1);

	/**
	 * In tracks mode the day's track bitmap for the loaded map is also rendered, and
	 * onDelegateDraw draws it under the replay bead. setDayLog must run first; onCreateView calls
	 * it before its own loadMap.
	 */
	@Override
	public void loadMap(int i) {
		super.loadMap(i);
		if (displayMode == VMODE_TRACKS) {
			trackBitmap = TrackLogManager.instance.renderTrailMap(dayLog, i, logPaths[i]);
		}
	}
	Bitmap trackBitmap;

	@Override
	public int mapIndex() {
		return mapIndex;
	}

	/**
	 * Counts the enabled runs and sums "trackDistance" in summer or "trackDrop" otherwise.
	 * Disabled runs are skipped. For example, enabled runs of 450 and 550 metres give 1000, then
	 * 1.0 kilometres, and the text "2 Runs (" followed by the formatted distance.
	 */
	public String messageBody() {
		ListModel modelRuns = (ListModel)dayLog.get("logRuns");
		int count = 0;
		float total = 0f;
		String format, fieldName;
		if (ResortApp.resortManager.summerActive) {
			format = "%d Tracks (%s).\n";
			fieldName = "trackDistance";
		} else {
			format = "%d Runs (%s).\n";
			fieldName = "trackDrop";
		}
		for (Object object: modelRuns.items) {
			Dictionary run = (Dictionary)object;
			if (run.getBoolean("trackEnabled")) {
				count++;
				NumberValue drop = (NumberValue)run.get(fieldName);
				total += (float) drop.doubleValue;
			}
		}
		total /= 1000f; // the runs hold metres; formatDistance takes kilometres
		return String.format(format, count, GeoUtils.formatDistance(total, true));
	}

	/**
	 * The heading is stored relative to the map's north rotation, so the arrow drawn in
	 * onDelegateDraw points the right way on a rotated map. Only the marker area is repainted.
	 */
	@Override
	public void newHeading(float r) {
		currentHeading = northRotation() + r;
		this.invalidateMarkerRect(markerRect);
	}

	/**
	 * Acts only while logPaths is null. A fix is accepted when both pixel coordinates are positive
	 * and either no map is locked (lockedMap below zero) or the fix is on the shown map. An
	 * accepted fix on another map hides the marker, and any accepted fix dismisses the bounds
	 * alert. A rejected fix raises the out-of-bounds alert only when showMe is set and no alert is
	 * already showing.
	 */
	@Override
	public void newPoint(PointF markerPoint, int map, Location location) {
		if (this.logPaths == null) {
			if (markerPoint.x > 0 && markerPoint.y > 0 && (lockedMap < 0 || map == mapIndex)) {
				if (showMe)
					setMap(map);
				if (map == mapIndex) {
					if (Float.isNaN(currentHeading))
						markerImage = beadImage;
					else
						markerImage = headImage;
					this.markerPoint = markerPoint;
	
					if (location.getAccuracy() != currentLocation.getAccuracy() || showMe) {
						float accuracy = location.getAccuracy() * 2;
						if (accuracy > 400)
							accuracy = 400;
						if (accuracy < 75)
							accuracy = 75;
						RectF rect = new RectF(0, 0, horizontalPixelsPerMeter() * accuracy, verticalPixelsPerMeter() * accuracy);
					}
					// A requested centring happens once and clears showMe. Later fixes only scroll
					// enough to keep the marker visible. configureMarkerRect runs after centring
					// so the marker is sized for the current zoom.
					if (showMe) {
						mapView.centerOn(markerPoint.x, markerPoint.y);
						configureMarkerRect();
						showMe = false;
					} else {
						configureMarkerRect();
						mapView.scrollToVisible(markerRect);
					}
				} else
					markerRect = null;
				host.dismissAlertDialog("BoundsAlert");
			} else {
				// alert if not already showing
				if (host.getSupportFragmentManager().findFragmentByTag("BoundsAlert") == null) {
					currentLocation = location;
					if (showMe)
						host.showDialog(outOfBoundsAlert(),
								"BoundsAlert", true, true);
				}
			}
		}
		currentLocation = location;
	}

	/**
	 * Posting at the front of the queue lets the next replay step start without waiting behind
	 * other queued messages.
	 */
	@Override
	public void onAnimationEnd(Animation a) {
		replayHandler.postAtFrontOfQueue(nextPathStep);
	}

	@Override
	public void onAnimationRepeat(Animation a) {}

	@Override
	public void onAnimationStart(Animation a) {}

	/**
	 * The season's map list is set before calling through to the superclass. The mode is read here
	 * so onCreateView can branch on it. In tracks mode dictionary is null, so no locked map is
	 * applied.
	 */
	@Override
	public void onCreate( Bundle savedInstanceState) {
		maps = ResortApp.resortManager.getSeasonMaps();
		super.onCreate(savedInstanceState);

		if (dictionary != null) {
			if (dictionary.get("lockedMap") != null)
				setLockedMap(((NumberValue)dictionary.get("lockedMap")).intValue());
		}
		displayMode = getArguments().getInt(ktrailMode, VMODE_LOCATE);
        beadImage = (BitmapDrawable) ResortApp.resources.getDrawable(R.drawable.indicator);
        headImage = (BitmapDrawable) ResortApp.resources.getDrawable(R.drawable.headindicator);

		linePaint.setStyle(Paint.Style.STROKE);
		// The replay line is 6.67 dp wide, scaled by screen density, with round joins and caps.
		linePaint.setStrokeWidth(6.6666666f * ResortApp.density);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * Locate mode on a map with "gridXOrigin" gets the main menu. The tracking item is removed
	 * when settings disallow starting tracking from the map. The group submenu gets one checkable
	 * item per group membership, and the group currently selected is checked. Tracks mode gets the
	 * track menu, and any other mode leaves the menu empty.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		if (displayMode == VMODE_LOCATE) {
			Dictionary map = (Dictionary)(maps.get(mapIndex));
			if (map.get("gridXOrigin") != null) {
				inflater.inflate(R.menu.trailmap_main, menu);

				MenuCompat.setGroupDividerEnabled(menu, true);

				if (ResortApp.resortManager.settings.getBoolean("canStartTrackingFromMap") == false)
					menu.removeItem(R.id.menu_tracking);

				MenuItem groupItem = menu.findItem(R.id.menu_shareGroup);
				Menu groupMenu = groupItem.getSubMenu();

				// Add manage groups menu item
				MenuItem manageItem = groupMenu.findItem(R.id.item_manage);
				manageItem.setIcon(ResortApp.getTintedDrawable(R.drawable.slider_horizontal_3, host.getColor(R.color.popupForegroundColor)));

				// Populate groups menu if we have groups
				if (LeaderboardManager.getInstance().groupMemberships.items.size() > 0) {
					Drawable icon = ResortApp.getTintedDrawable(R.drawable.person_2, host.getColor(R.color.popupForegroundColor));
					int size = LeaderboardManager.getInstance().groupMemberships.items.size();
					for (int i = 0; i < size; i++) {
						Dictionary group = (Dictionary) LeaderboardManager.getInstance().groupMemberships.get(i);
						String string = group.getString("group_name");
						// Each item's id is its group_id, so onOptionsItemSelected reads the group
						// back from getItemId.
						MenuItem item = groupMenu.add(R.id.leaderGroupList, group.getInt("group_id"), 0, string);
						item.setIcon(icon);
						if (group.getInt("group_id") == AppState.getInstance().selectedGroupId) {
							item.setChecked(true);
						}
					}
				}
				// Exclusive checking keeps at most one group shown as selected.
				groupMenu.setGroupCheckable(R.id.leaderGroupList, true, true);
				groupMenu.setGroupDividerEnabled(true);
			}
		} else if (displayMode == VMODE_TRACKS) {
			inflater.inflate(R.menu.trailmap_track, menu);
		}
		host.tintMenuIcons(menu, R.id.menu_locateMe);
	}

	/**
	 * Tracks mode loads the cached log, builds paths, and starts on the first map that has track
	 * points. It also reads the replay rate and creates a main-thread handler for replay steps.
	 * Other modes build trail paths in trails mode and set up the broadcast filter for trail,
	 * lift, foreground/background and group changes. The popup is enabled only outside summer: in
	 * locate mode, or in tracks mode when tracking is enabled.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (displayMode == VMODE_TRACKS) {
			Dictionary physLog = TrackLogManager.instance.getCachedLog(args.getString("logName"));
			mapIndex = setDayLog(physLog);
			this.replayRate = replayRates[KeyHelper.getInt("RT-TrackReplayRate")];
			replayHandler = new Handler(Looper.getMainLooper());
		} else {
			if (displayMode == VMODE_TRAILS) {
				mapIndex = setTrailPaths(dictionary);
			}
			this.filter = new IntentFilter();
			filter.addAction(TrailStatusService.NOTE_TRAILS_UPDATED);
			filter.addAction(LiftStatusManager.liftsUpdatedAction);
			filter.addAction(".appToForeground");
			filter.addAction(".appToBackground");
			filter.addAction(LeaderboardManager.LEADER_GROUPS_UPDATED_ACTION);
			filter.addAction(LeaderboardManager.GROUP_MEMBER_STATUS_CHANGED_ACTION);
		}
		boolean visible = ResortApp.trackingEnabled;
		if (visible) {
			visible = !ResortApp.resortManager.summerActive && (displayMode == VMODE_LOCATE || displayMode == VMODE_TRACKS);
		} else {
			visible = !ResortApp.resortManager.summerActive && displayMode == VMODE_LOCATE;
		}
		setPopupEnabled(visible);
		loadMap(mapIndex);
		return rootView;
	}

	/**
	 * Everything is drawn in image coordinates after concatenating the image matrix, and each save
	 * or saveLayer is matched by a restore. In tracks mode the replay bead is drawn through the
	 * animation's current transform, and its area is invalidated every frame so the animation
	 * keeps advancing.
	 */
	@Override
	public void onDelegateDraw(Canvas canvas) {
		drawLocatableObjects();

		canvas.save();
		canvas.concat(mapView.getImageMatrix());
		if (displayMode == VMODE_TRACKS) {
			if (trackBitmap != null)
				canvas.drawBitmap(trackBitmap, 0f, 0f, null);
			if (animation != null) {
				long currentTime = AnimationUtils.currentAnimationTimeMillis();
				animation.getTransformation(currentTime, mTransformation);
				canvas.concat(mTransformation.getMatrix());
				beadImage.draw(canvas);
				this.invalidateMarkerRect(markerRect);
			}
		} else if (displayMode == VMODE_LOCATE) {
			if (ResortApp.resortManager.summerActive == false) {
				boolean hardwareAccelerated = canvas.isHardwareAccelerated();
				ListModel runModel = TrailStatusService.getInstance().runs;
				if (runModel != null) {
					String key = TrailStatusService.pathKeys[mapIndex];
					for (Object object: runModel.items) {
						Dictionary runDic = (Dictionary) object;
						PathValue pathValue = (PathValue) runDic.get(key);
						if (pathValue != null) {
							Path path = pathValue.path;
							// quickReject is used to skip paths that are off screen only on
							// software canvases. On hardware-accelerated canvases every path on
							// this map is drawn.
							if (hardwareAccelerated == true || canvas.quickReject(path) == false) {
								FlagValue open = runDic.get("runStatus");
								// A run whose "runStatus" is present and false counts as closed
								// and is drawn only when showClosed is set. A missing status
								// counts as open. Open runs are drawn only if groomed and
								// showGroomed is set, with type 1 paths in the steep paint.
								if (open != null && ((NumberValue)open).boolValue() == false) {
									if (this.showClosed)
										canvas.drawPath(path, TrailStatusService.closedPaint);
								} else {
									if (runDic.getBoolean("groomed") && this.showGroomed) {
										if (pathValue.type == 1)
    										canvas.drawPath(path, TrailStatusService.steepPaint);
    									else
    										canvas.drawPath(path, TrailStatusService.groomedPaint);
    								}
								}
							}
						}
					}
				}
				if (this.showLifts) {
					// The badge reaches 8 dp times the zoom scale on each side of the lift's first
					// coordinate. It is inverse to zoom like the position marker, so its size on
					// screen stays steady.
					float scaleFactor = mapView.getMaxZoom() / mapView.getCurrentZoom();
					float iconWidth = 8 * ResortApp.density * scaleFactor, iconHeight = 8 * ResortApp.density * scaleFactor;
					ArrayList lifts = LiftStatusManager.getInstance().lifts.items;
					for (Object object: lifts) {
						Dictionary lift = (Dictionary)object;
						ListModel maparray = lift.getArray("maps");
						if (maparray != null && !lift.getBoolean("hidden") && lift.getBoolean("inFeed")) {
							for (Object objectEntry: maparray.items) {
								Dictionary mapEntry = (Dictionary) objectEntry;
								if (mapEntry.getInt("map") == mapIndex) {
									ListModel track = (ListModel)mapEntry.get("coordinates");
									PointF markerPoint = GeoUtils.toPoint(track.get(0));
									if (markerPoint.x > 0 && markerPoint.y > 0) {
										Rect markerBounds = new Rect((int)(markerPoint.x - iconWidth), (int)(markerPoint.y - iconHeight),
												(int)(markerPoint.x + iconWidth), (int)(markerPoint.y + iconHeight));
										Drawable statusMarker = null;
										// The status code picks both the glyph and the ring colour
										// (iconColors[state]). For status 1, a wait time such as
										// "5 min" is split over two lines in a smaller font;
										// without one, a check mark is shown.
										int state = lift.getInt("status");
										int color = LiftStatusManager.getInstance().iconColors[state];
										if (state == 1) {
											String waittime = lift.getString("waitTime");
											if (waittime != null) {
												waittime = waittime.replace(" min", "\nmin");
												statusMarker = new StatusMarker(waittime, 6f * scaleFactor, color, markerBounds);
											}
											else
    											statusMarker = new StatusMarker("\u2713", 8f * scaleFactor, color, markerBounds);
    									}
    									else if (state == 0)
    										statusMarker = new StatusMarker("X", 8f * scaleFactor, color, markerBounds);
    									else if (state == 2)
    										statusMarker = new StatusMarker("||", 8 * scaleFactor, color, markerBounds);
    									else if (state == 5)
    										statusMarker = new StatusMarker("\u00bb", (8f * scaleFactor), color, markerBounds);									
    									else if (state == 3)
    										statusMarker = new StatusMarker("\u23fb", (8f * scaleFactor), color, markerBounds);
    									else if (state == 4)
    										statusMarker = new StatusMarker("?", 8f * scaleFactor, color, markerBounds);

    									GradientDrawable circle = new GradientDrawable();
										circle.setBounds(markerBounds);
										circle.setShape(GradientDrawable.OVAL);
										circle.setColor(0xDDFFFFFF);
										circle.setStroke((int)(3f * scaleFactor), color);
										Drawable[] layers = { circle, statusMarker };
										LayerDrawable layered = new LayerDrawable(layers);
										layered.draw(canvas);
									}
									// Only the first entry for this map is drawn, so each lift
									// gets one badge per map.
									break;
								}
							}
						}
					}
				}
			}
			// The box is rebuilt on every draw so zoom changes resize the marker. Only the heading
			// arrow is rotated, about its own centre.
			if (markerRect != null) {
				this.configureMarkerRect();
				if (markerImage == headImage)
					canvas.rotate(this.currentHeading, markerRect.centerX(), markerRect.centerY());
				markerImage.draw(canvas);
			}
		} else if (displayMode == VMODE_TRAILS) {
			Path mapPath = logPaths[mapIndex];
			if (mapPath != null) {
				mapPath.computeBounds(outlineBounds, true);
				outlineBounds.inset(-18, -18);
				canvas.saveLayer(outlineBounds, outlinePaint);
				if (dictionary.map.containsKey("rect")) {
					canvas.drawPath(logPaths[mapIndex], rectPaintStroke);
					canvas.drawPath(logPaths[mapIndex], rectPaintFill);
				} else {
					canvas.drawPath(logPaths[mapIndex], pathPaintStroke);
					canvas.drawPath(logPaths[mapIndex], pathPaintFill);
				}
				canvas.restore();
			}
		}
		canvas.restore();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View view) {
		showPopup();
		return true;
	}

	/**
	 * Picking the already selected group again sets the selection to 0. Locate toggles on bit 1 of
	 * trackingFlags and sets showMe when turning it on, so the next fix is centred. The tracking
	 * item checks bit 4, then shows the suspended alert if bit 4 is clear after the change. Share
	 * writes a PNG to the cache directory and offers it through the file provider. If no image can
	 * be made or written, including a null bitmap, the exception is caught and the share goes
	 * ahead without an attachment. Replay restarts from the first point of the first run.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		int groupId = item.getGroupId();
		if (groupId == R.id.leaderGroupList) {
			if (id >= 0) {
				if (id == AppState.getInstance().selectedGroupId) {
					AppState.getInstance().setSelectedGroupId(0);
				} else {
					AppState.getInstance().setSelectedGroupId(id);
				}
			}
			return true;
		} else if (groupId == R.id.leaderGroupExtras) {
			GroupListController groupList = new GroupListController();
			groupList.args.putString("pageTitle", "Location Sharing");
			groupList.sharingMode = true;
			host.pushFragment(groupList, "User & Group Settings");
			return true;
		} else if (id == R.id.menu_locateMe) {
			if (AppState.getInstance().mapController == null) {
                ResortApp.showWarningAlert(0, "Cannot Show Your Location",
                        "Location service is not available for this map");
			} else if (id == R.id.menu_locateMe) {
				if ((AppState.getInstance().trackingFlags & 1) != 0) {
					AppState.getInstance().setTrackingFlags(17);
					showMe = false;
				} else {
					AppState.getInstance().setTrackingFlags(1);
					showMe = true;  // center on actual coordinates
				}
			}
			return true;
		} else if (id == R.id.menu_tracking) {
			// Toggle tracking bit in runState
			int state = AppState.getInstance().trackingFlags;
			boolean paused =  (state & 4) != 0;
			AppState.getInstance().setTrackingFlags(paused ? 20 : 4);
			if ((AppState.getInstance().trackingFlags & 4) == 0)
				ResortApp.showTrackingAlert("Tracking is Suspended", null,
						"Resume", "Stop", "com.welriria.action.resumeLogging",
						"com.welriria.action.stopLogging");
			return true;
		} else if (id == R.id.menu_share) {
			// save map image, pass file uri to intent
			String fname = ResortApp.appName + " tracks " + TrackLogManager.dateLabel(dayLog);
			Bitmap bitmap = imageAttachment();
			Uri uri;
			try {
				File file = new File(ResortApp.appContext.getCacheDir(), fname + ".png");

				try (FileOutputStream fOut = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
					fOut.flush();
				}
				uri = FileProvider.getUriForFile(
					   ResortApp.appContext,
					   ResortApp.packageName + ".fileprovider",
					   file);
			} catch (Exception e) {
				e.printStackTrace();
				uri = null;
			}

			String subject = TrackLogManager.dateLabel(dayLog) + " Tracks from " + ResortApp.appName;
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.putExtra(Intent.EXTRA_TEXT, "" + messageBody());
			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			host.startActivity(Intent.createChooser(sendIntent, "Share Tracks from " + ResortApp.appName));
			// Any pending replay step is cancelled while the share chooser is up.
			replayHandler.removeCallbacks(nextPathStep);
			return true;
		} else if (id == R.id.map_replay) {
			replayTrackIndex = 0;
			replayTrackPoint = 0;
			replayHandler.removeCallbacks(nextPathStep);
			updatePath();
			ResortApp.logScreenView("Activity", "Tracks: Replay");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Whether bit 2 of trackingFlags is set is saved before the flags are changed, so onResume can
	 * restore following.
	 */
	@Override
	public void onPause() {
		if (displayMode == VMODE_LOCATE) {
			suspendFollowing();
			KeyHelper.setBoolean("RT-TrailMapTrackMe", (AppState.getInstance().trackingFlags & 2) != 0);
			AppState.getInstance().setTrackingFlags(18);
		}
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_shareGroup);
		setItemActive(item, LeaderboardManager.getInstance().selectedGroup != null);
		setItemActive(menu.findItem(R.id.menu_locateMe), (AppState.getInstance().trackingFlags & 1) > 0);
		setItemActive(menu.findItem(R.id.menu_tracking), (AppState.getInstance().trackingFlags & 4) > 0);
	}

	/**
	 * Re-registers for followed-user updates. If following was on at pause, it is turned back on
	 * and showMe makes the next fix recentre the map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (displayMode == VMODE_LOCATE) {
			resumeFollowing();
			if (KeyHelper.getBoolean("RT-TrailMapTrackMe")) {
				AppState.getInstance().setTrackingFlags(2);
				showMe = true;
			}
		}
	}

	/**
	 * Registers the receiver with the filter built in onCreateView, loads the overlay toggles and
	 * requests status refreshes. Groups are refetched if they have never been fetched or the last
	 * refetch was over an hour ago (3,600,000 ms). For the top locate controller outside summer,
	 * the panel is shown once a day. Otherwise a toast gives the trail status time, at most once
	 * per five minutes, since lastFetchMillis is reset when the toast is shown.
	 */
	@Override
	public void onStart() {
		super.onStart();

		if (displayMode == VMODE_LOCATE || displayMode == VMODE_TRAILS) {
			ResortApp.broadcaster.registerReceiver(receiver, filter);
			this.showGroomed = KeyHelper.getBoolean("RT-TrailMapShowsGroomed");
			this.showClosed = KeyHelper.getBoolean("RT-TrailMapShowsClosedTrails");
			this.showLifts = KeyHelper.getBoolean("RT-TrailMapShowsLiftStatus");
			// request a status refresh
			TrailStatusService.getInstance().refresh(false);
			LiftStatusManager.getInstance().refreshIfDue(false);

			LeaderboardManager leaderboardManager = LeaderboardManager.getInstance();
			// If last refresh was more than one hour ago
			if (leaderboardManager.lastLeaderboardRefresh == null ||
					(System.currentTimeMillis() > leaderboardManager.lastLeaderboardRefresh.getTime() + 3600000)) {
				leaderboardManager.fetchUserGroups(null);
			}

			if ((displayMode == VMODE_LOCATE) && !ResortApp.resortManager.summerActive && (host.topController() == this)) {
				if (!GeoUtils.isSameDay(null, KeyHelper.getDate("RT-TrailMapNoteDate"))) {
					showPopup();
					KeyHelper.setDate("RT-TrailMapNoteDate", null);
				} else {
					TrailStatusService service = TrailStatusService.getInstance();
					String notice = null;
					if (service.data != null) {
						if (System.currentTimeMillis() > service.lastFetchMillis + 300000 /* five minutes */) {
							service.lastFetchMillis = System.currentTimeMillis();
							notice = "Trail status last updated\n" + GeoUtils.formatDate(service.data);
	    				}
	    			}
	    			if (notice != null) {
						final Toast toast = Toast.makeText(host, notice, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}
		} else if (ResortApp.trackingEnabled && (displayMode == VMODE_TRACKS) && !ResortApp.resortManager.summerActive) {
			Date note = KeyHelper.getDate("RT-TrackSpeedNoteDate");
    		if (!GeoUtils.isSameDay(null, note)) {
    			showPopup();
    			KeyHelper.setDate("RT-TrackSpeedNoteDate", null);
    		}
    	}
		// Subclasses do not log this screen view.
		if (getClass() == MapScrollViewController.class) {
			ResortApp.logScreenView("Map", "Trail Map" + screenViewSuffixes[displayMode]);
		}
	}

	/**
	 * Unregisters in exactly the modes onStart registered in.
	 */
	@Override
	public void onStop() {
		if (displayMode == VMODE_LOCATE || displayMode == VMODE_TRAILS) {
			ResortApp.broadcaster.unregisterReceiver(receiver);
		}
		super.onStop();
	}

	/**
	 * Shows the last fix's coordinates to five decimals. Clearing showMe stops newPoint from
	 * raising the alert again on the fixes that follow.
	 */
	public AlertDialog outOfBoundsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.DialogTheme);
		AlertDialog.Builder titled = builder.setTitle(host.getString(ResortApp.resortManager.summerActive ? R.string.summerOutsideMapArea : R.string.outsideMapArea));
		titled.setIcon(R.drawable.ic_dialog_alert);
		String st = String.format("Latitude: %.5f\nLongitude: %.5f", this.currentLocation.getLatitude(), this.currentLocation.getLongitude());
		titled.setMessage(st);
		titled.setPositiveButton("OK", new DialogButtonListener(6));
		titled.setNegativeButton("Map", new DialogClickHandler(this, 0));
		showMe = false;
		return builder.create();
	}

	/**
	 * The menu is rebuilt to reflect the new flags. When neither bit 1 nor bit 2 of the mode is
	 * set, the marker's area is repainted and the marker hidden.
	 */
	@Override
	public void runModeChanged(int mode, int modeMask) {
		host.invalidateOptionsMenu();
		if ((mode & 3) == 0) {
			this.invalidateMarkerRect(markerRect);
			markerRect = null;
		}
	}

	/**
	 * For each map (up to six), each enabled run's points from trackStartPoint to trackEndPoint
	 * inclusive are projected, and only points with positive x and y are kept. A run's first kept
	 * point on a map adds a small circle and starts a new subpath and track list; later points
	 * line to it, bridging any off-map gap. For example, points 10 to 14 with 12 off the map give
	 * a circle at 10 and lines to 11, 13 and 14, with four records stored. Returns the first map
	 * with any point, or 0.
	 */
	public int setDayLog(Dictionary logDic) {
		ListModel runs = (ListModel) logDic.get("logRuns");
		dayLog = logDic;
		logPaths = new Path[6];
		logTracks = new ListModel[6];
		if (runs != null) {
			ArrayList items = runs.items;
			ArrayList pointArray = ((ListModel) logDic.get("logPoints")).items;
			GpsPoint pt = new GpsPoint();
			int size = maps.items.size();
			int result = -1;
			for (int i = 0; i < size && i < 6; ++i) {
				for (Object locObj : items) {
					Dictionary rundic = (Dictionary) locObj;
					if (rundic.getBoolean("trackEnabled") == false) {
						continue;
					}
					int start = (int) ((NumberValue) rundic.get("trackStartPoint")).longValue;
					int end = (int) ((NumberValue) rundic.get("trackEndPoint")).longValue;
					int count = 0;
					while (start <= end) {
						BinaryData point = (BinaryData) pointArray.get(start++);
						pt.load(point);
						PointF pixel = ResortApp.resortManager.interpolateAt(pt.location, i);
						if (pixel.x > 0 && pixel.y > 0) {
							count++;
							if (count == 1) {
								if (logPaths[i] == null) {
									logPaths[i] = new Path();
									logTracks[i] = new ListModel(items.size());
									if (result < 0)
										result = i;
								}
								logPaths[i].addCircle(pixel.x, pixel.y, 6.6666666f, Path.Direction.CW);
								logPaths[i].moveTo(pixel.x, pixel.y);
								logTracks[i].add(new ListModel(rundic.map.size()));
							} else {
								logPaths[i].lineTo(pixel.x, pixel.y);
							}
							ListModel currentTrack = (ListModel)logTracks[i].getLast();
							currentTrack.add(point);
						}
					}
				}
			}
			if (result >= 0)
				return result;
		}
		return 0;
	}

	/**
	 * When a map controller is set and bit 1 or 2 of trackingFlags is on, a fix that projects to
	 * (0,0) is treated as off this map and the marker is hidden.
	 */
	public void setIndicatorVisibility() {
		if (AppState.getInstance().mapController != null && (AppState.getInstance().trackingFlags & 3) > 0) {
			PointF gpsPoint = ResortApp.resortManager.interpolateAt(new LatLng(currentLocation), mapIndex);
			if (gpsPoint.x == 0 && gpsPoint.y == 0) {
				markerRect = null;
			}
		}
	}

	/**
	 * SRC_ATOP keeps the icon's shape and replaces its colour: green when active, the host tint
	 * otherwise. A missing item is ignored.
	 */
	public void setItemActive(MenuItem item, boolean active) {
		if (item != null) {
			Drawable icon = item.getIcon();
			icon.setColorFilter(new BlendModeColorFilter(active? Color.GREEN : host.tintColor, BlendMode.SRC_ATOP));
		}
	}

	/**
	 * For each map (up to six), a stored path under the map's path key is used if present.
	 * Otherwise the named value is parsed: colon-separated parts give a path, and a single point
	 * gives a marker, unless it is "{0,0}" or parses to x 0. With no name, an entry whose "map"
	 * equals the index uses its "rect". The first map found is returned, and -1 or 0 both become
	 * 0.
	 */
	public int setTrailPaths(Dictionary logDic) {
		logPaths = new Path[6];
		int result = -1;
		if (logDic != null) {
			int size = maps.items.size();
			for (int i = 0; i < size && i < 6; ++i) {
				String mapName = logDic.getString(TrailStatusService.nameKeys[i]);
				PathValue pathValue = null;
				if (mapName != null) {
					pathValue = (PathValue) logDic.get(TrailStatusService.pathKeys[i]);
					if (pathValue == null) {
						String[] parts = mapName.split(":");
						if (parts.length > 1)
							pathValue = new PathValue(parts);
						else if (!"{0,0}".equals(mapName)) {
							PointF pt = GeoUtils.toPoint(parts[0]);
							if (pt.x != 0)
								pathValue = new PathValue(pt);
						}
					}
				} else if (logDic.map.containsKey("map") && logDic.getInt("map") == i) {
					RectF rect = GeoUtils.parseRect(logDic.getString("rect"));
					if (rect != null)
						pathValue = new PathValue(rect);
				}
				if (pathValue == null)
					continue;
				logPaths[i] = pathValue.path;
				if (result < 0)
					result = i;
			}
		}
		return result > 0 ? result : 0;
	}

	/**
	 * Lift lookup runs only in locate mode, while the action bar shows, when there is one map or
	 * the bottom bar is visible, and when "touchEnabled" is set. Each lift's coordinates on this
	 * map are checked segment by segment. A bounding box grown by 25 pixels rejects far touches
	 * cheaply, then the nearest segment under 25 pixels wins. The touch always reaches the
	 * superclass too.
	 */
	@Override
	public void touched(MotionEvent e, PointF pt) {
		if (displayMode == VMODE_LOCATE) {
			if (host.getSupportActionBar().isShowing() && (maps.items.size() == 1 || bottomBar.getVisibility() == View.VISIBLE) && ResortApp.resortManager.settings.getBoolean("touchEnabled")) {
				// find the lift line on this map closest to the touch
				double minDist = Double.MAX_VALUE;
				Dictionary closestLift = null;
				ListModel lifts = LiftStatusManager.getInstance().lifts;
				for (Object object: lifts.items) {
					Dictionary liftDic = (Dictionary)object;
					ListModel locations = liftDic.getArray("maps");
					if (locations == null) {
						continue;
					}
					Dictionary loc = null;
					for (Object objectLoc: locations.items) {
						Dictionary candidate = (Dictionary)objectLoc;
						if (candidate.getInt("map") == mapIndex) {
							loc = candidate;
							break;
						}
					}
					if (loc == null)
						continue;
					ListModel coordinates = (ListModel) loc.get("coordinates");
					int count = 0;
					// Pairs (0,1), (1,2) and so on are checked. With three coordinates the loop
					// stops after count 1, because 1 + 2 reaches the size.
					while (true) {
						PointF startCoord = GeoUtils.toPoint(coordinates.get(count));
						PointF endCoord = GeoUtils.toPoint(coordinates.get(count + 1));
						RectF rect;
						if (startCoord.x < endCoord.x) {
							rect = new RectF(startCoord.x, endCoord.y, endCoord.x, startCoord.y);
						} else {
							rect = new RectF(endCoord.x, endCoord.y, startCoord.x, startCoord.y);
						}
						rect.sort();
						rect.inset(-25f, -25f);
						if (rect.contains(pt.x, pt.y)) {
							double dist = GeoUtils.distanceToSegment(startCoord, endCoord, pt);
							if (dist < 25 && dist < minDist) {
								minDist = dist;
								closestLift = liftDic;
							}
						}
						if (count + 2 >= coordinates.items.size())
							break;
						count++;
					}
				}
				if (closestLift != null) {
					new LiftDetailDialog(host, closestLift);
				}
			}
		}
		super.touched(e, pt);
	}

	/**
	 * A user whose rect has a map index of zero or more is on a map and gets a callout that is
	 * created or animated to the projected centre. The other users lose any callout and are
	 * collected for the off-map toast. A stored callout whose name is missing from users is
	 * removed. The map is repainted at the end.
	 */
	@Override
	public void updateFollowedUsers(ListModel users) {
		FriendCallout.calloutMode = 1;
		final ListModel offMapUsers = new ListModel(users.items.size());

		for (Object object : users.items) {
			Dictionary user = (Dictionary) object;
			HashMap locator = this.locatableObjectForUser(user);
			MapRect mapRect = (MapRect)user.get("rect");
			if (mapRect.mapIndex >= 0) {
				Date updateTime = DateUtils.parseIsoDate(user.getString("updated_at"));
				long diffTime = System.currentTimeMillis() - updateTime.getTime();
				int color;
				// The age is counted in whole five-minute units. 29 minutes gives 5 and stays
				// black; 30 minutes gives 6 and switches to the alert colour.
				if (diffTime / 300000 > 5) {
					// 30 minutes or older
					color = 0xFFE54027;
				} else {
					color = Color.BLACK;
				}
				if (locator != null) {
					// ignore updates older than the one shown
					if (((Dictionary) locator.get("uDic")).getString("updated_at").compareTo(user.getString("updated_at")) > 0) {
						Log.e("Tag", "Bad Update: " + user.getString("updated_at") + " before " + ((Dictionary) locator.get("uDic")).getString("updated_at"));
						continue;
					}
					// The callout glides to the projected point, shifted by its anchor offset and
					// padding. The stored user is then replaced, so the next age check compares
					// against this update.
					FriendCallout callout = (FriendCallout) locator.get("cview");
					PointF renderPoint = callout.mapProjector.convertPoint(mapRect.center.x, mapRect.center.y);
					float x = renderPoint.x - callout.offsetX + callout.view.getPaddingLeft();
					float y = renderPoint.y - callout.offsetY + callout.view.getPaddingTop();
					
					callout.animate().x(x).y(y);
	    			callout.setTitleColor(color);
	    			locator.put("uDic", user);
				} else {
					addLocatableObjectForUser(user);
					// Only the first newly added friend after a group change moves the map.
					if (needScrollToFriend) {
						setMap(mapRect.mapIndex);
						this.mapView.centerOn(mapRect.center.x, mapRect.center.y);
						needScrollToFriend = false;
					}
				}
			} else {
				if (locator != null)
					this.removeLocatableObject(locator);
				offMapUsers.add(user);
			}
		}
		// Walks backwards so removing a callout does not shift the entries still to be checked.
		int i = calloutList.size();
		while (--i >= 0) {
			HashMap pindic = calloutList.get(i);
			String name = ((Dictionary)(pindic.get("uDic"))).getString("name");
			boolean missing = true;
			for (Object objectUser : users.items) {
				Dictionary user = (Dictionary) objectUser;
				if (user.getString("name").equals(name)) {
					missing = false;
					break;
				}
			}
			if (missing) {
				// remove callouts for users no longer listed
				removeLocatableObject(pindic);
			}
		}

		if (this == host.topController()) {
			int offMapCount = offMapUsers.items.size();
			if (offMapCount > 0) {
				// every other update when showing toasts
				if ((this.toastCounter++ % 2) == 0) {
					StringBuilder builder = new StringBuilder();
					if (offMapCount > 1) {
						int listed;
						for (listed = 0; listed < 6 && listed < offMapCount; ++listed) {
							if (listed > 0)
								builder.append(", ");
							builder.append(offMapUsers.getObject(listed).getString("name"));
						}
						if (listed < offMapCount)
							builder.append("\u2026");
						builder.append(" are off the map.");
					} else {
						builder.append(offMapUsers.getObject(0).getString("name") + " is off the map");
					}
					ResortApp.showToast(0, builder.toString());
				}
			}
		}
		this.mapView.invalidate();
	}

	/**
	 * Old callouts are cleared either way. A nonzero group registers for updates and asks that the
	 * first friend found be scrolled to. Zero drops the cached locations and unregisters.
	 */
	public void updateFollowingState() {
		clearLocatableObjects();
		if (AppState.getInstance().selectedGroupId != 0) {
			LeaderboardManager.getInstance().setMapController(this);
			needScrollToFriend = true;
		} else {
			LeaderboardManager.getInstance().followedLocations = null;
			LeaderboardManager.getInstance().setMapController(null);
		}
		host.invalidateOptionsMenu();
	}

	/**
	 * Runs one replay step. When the map has no tracks or every run is done, animation becomes
	 * null and drawing stops. At the end of a run, the next run starts after 500 ms. The first
	 * step of each run lasts 2 seconds. Later steps use the time gap, with gaps over 20 or below 0
	 * set to 20, divided by the rate: a gap of 8 at rate 5 lasts 1.6 seconds.
	 */
	public void updatePath() {
		ListModel trackList = logTracks[mapIndex];
		if (trackList == null || replayTrackIndex >= trackList.items.size()) {
			animation = null;
			return;
		}
		ListModel sublog = (ListModel) logTracks[mapIndex].get(replayTrackIndex);
		GpsPoint pt = new GpsPoint();
		if (replayTrackPoint >= sublog.items.size()) {
			replayTrackIndex++;
			replayTrackPoint = 0;
			this.replayHandler.removeCallbacks(nextPathStep);
			replayHandler.postDelayed(nextPathStep, 500);
			return;
		}
		pt.load((BinaryData) sublog.get(replayTrackPoint));
		PointF mapPoint = ResortApp.resortManager.interpolateAt(pt.location, mapIndex);
		// The very first point centres the map and becomes the start point, so the first step does
		// not move.
		if (replayTrackIndex == 0 && replayTrackPoint == 0) {
			mapView.centerOn(mapPoint.x, mapPoint.y);
			prevPoint = mapPoint;
		}
		double pause = 2d;
		if (replayTrackPoint++ != 0) {
			pause = pt.time - replayTrackTime;
			if (pause > 20 || pause < 0)
				pause = 20;
			pause /= replayRate;
		}
		// The bead is placed at the step's start point at its own intrinsic size and scrolled into
		// view. onDelegateDraw then moves it by the animation's translation toward mapPoint.
		float dx = beadImage.getIntrinsicWidth() / 2f,
			dy = beadImage.getIntrinsicHeight() / 2f;
		Rect markerBounds = new Rect((int)(prevPoint.x - dx), (int)(prevPoint.y - dy),
				(int)(prevPoint.x + dx), (int)(prevPoint.y + dy));
		beadImage.setBounds(markerBounds);
		markerRect = new RectF(prevPoint.x - dx, prevPoint.y - dy,
					prevPoint.x + dx, prevPoint.y + dy);

		mapView.scrollToVisible(markerRect);
		Animation anim = new TranslateAnimation(0f, mapPoint.x - prevPoint.x, 0f, mapPoint.y - prevPoint.y);
		animation = anim;
		anim.setDuration((long) (pause * 1000f));
		anim.initialize(20, 20, mapView.getWidth(), mapView.getWidth());
		// onAnimationEnd posts nextPathStep when this step finishes.
		anim.setAnimationListener(this);
		anim.startNow();
		prevPoint = mapPoint;
		replayTrackTime = pt.time;
	}
}
