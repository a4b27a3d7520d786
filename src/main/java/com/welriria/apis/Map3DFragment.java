package com.welriria.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.KeyHelper;
import app.core.GeoPoint;
import app.core.TileMap;
import app.core.LiftStatusManager;
import app.core.ResortApp;
import app.core.ResortConfig;
import app.core.TrackLogManager;
import app.main.MainActivity;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.SceneView;
import com.welriria.FALLSCREEK.R;
import gps.GpsPoint;
import geo.LatLng;
import model.ListModel;
import model.BinaryData;
import model.Dictionary;
import model.NumberValue;
import ui.BarVisibilityHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * Draws the chosen log's enabled runs and the lift lines onto the base trail map and writes the
 * result to TerrainBase.jpg in cacheDir. The view then loads 3D-Map.gltf from the same directory
 * into a SceneView.
 */
public class Map3DFragment extends Fragment implements BarVisibilityHandler
{
	/**
	 * Must be set before onCreate runs, since both the model URI and the written image are built
	 * on it.
	 */
	public static File cacheDir;
	public static boolean loaded;
	public Uri modelUri;
	public Dictionary baseMap;
	public SceneView sceneView;
	public MainActivity host;
	public Bundle arguments;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		arguments = getArguments();
		host = (MainActivity) getActivity();
		
		ListModel mapList = (ListModel) ResortApp.resortManager.settings.get("glTFMaps");
		// Only the first entry of glTFMaps is used as the base map.
		baseMap = (Dictionary) mapList.get(0);
		
		modelUri = Uri.fromFile( new File(cacheDir, "3D-Map.gltf") );
		
		// The arguments must carry "logName" naming a cached log.
		Dictionary dLog = TrackLogManager.instance.getCachedLog(
				arguments.getString("logName"));
		
		Bitmap mapBitmap;
		Canvas canvas;
		BitmapFactory.Options opts;
		int mapImage;
		
		// Paint track on trail map
		ListModel trackRuns = (ListModel) dLog.get("logRuns");
		ArrayList pointData = ((ListModel) dLog.get("logPoints")).items;
		
		Path paths = new Path();
		ResortConfig resort = ResortApp.resortManager;
		
		int endIndex = 0;
		TileMap xForm = resort.buildGridTransform(baseMap);
		
		GpsPoint point = new GpsPoint();
		int index;
		int pathCount;
		
		// Append the enabled runs of the log as paths
		for (Object item : trackRuns.items)
		{
			Dictionary run = (Dictionary) item;
			if (run.getBoolean("trackEnabled"))
			{
				pathCount = 0;
				
				// Start and end point indices are inclusive.
				for (index = (int) ((NumberValue) run.get("trackStartPoint")).doubleValue,
					 endIndex = (int) ((NumberValue) run.get("trackEndPoint")).doubleValue;
					 index <= endIndex; index++)
				{
					point.load((BinaryData) pointData.get(index));
					
					PointF pos = resort.projectToScreen(point.location, xForm);
					// Points that project to x or y of 0 or less are skipped; the line then joins
					// the visible points on either side of them.
					if (pos.x > 0 && pos.y > 0)
					{
						// The first visible point of each run gets a circle marker of radius 20/3
						// (about 6.67) and starts a new subpath. Later points are joined to it by
						// lines.
						if (pathCount++ == 0)
						{
							paths.addCircle(pos.x, pos.y, 20/3f, Path.Direction.CW);
							paths.moveTo(pos.x, pos.y);
						}
						else
							paths.lineTo(pos.x, pos.y);
					}
				}
			}
		}
		
		opts = new BitmapFactory.Options();
		// A Canvas can draw only into a mutable bitmap, so the decoded map must be mutable.
		opts.inMutable = true;
		
		// Pick the base map image
		mapImage = 0;
		
		// The summer image is used only when summer is active and a "<baseName>summer" drawable
		// exists; otherwise the "<baseName>winter" drawable is tried.
		if ( resort.summerActive && (mapImage=ResortApp.getDrawableResId(baseMap.getString("baseName")+"summer")) != 0)
		{
			// Showing summer map
		}
		
		if (mapImage==0 && (mapImage=ResortApp.getDrawableResId(baseMap.getString("baseName")+"winter")) != 0)
		{
			// Showing winter map
		}

		mapBitmap = BitmapFactory.decodeResource(ResortApp.appContext.getResources(), mapImage, opts);
	
		// The vertical flip below is applied before any drawing, so the rendered trail map and the
		// lift lines both land flipped.
		canvas = new Canvas(mapBitmap);
		
		// flip y axis to OpenGL coord system
		canvas.scale(1f, -1f, canvas.getWidth()/2f, canvas.getHeight()/2f);
		
		// The run paths are passed to renderTrailMap here, which is why the path can be cleared
		// and reused for the lift lines afterwards.
		canvas.drawBitmap(
				TrackLogManager.instance.renderTrailMap(dLog, -1, paths), 0, 0, null);
		
		paths.reset();
		
		// Draw lift lines
		LiftStatusManager lifts = LiftStatusManager.getInstance();
		
		for (Object item : lifts.lifts.items)
		{
			Dictionary lift = (Dictionary) item;
			// Lifts without a topPoint are skipped. Each lift is drawn as one straight segment
			// from base to top.
			if (lift.map.containsKey("topPoint"))
			{
				GeoPoint base = (GeoPoint) lift.get("basePoint");
				GeoPoint top = (GeoPoint) lift.get("topPoint");
				
				PointF baseOnScreen, topOnScreen;
				LatLng ll = new LatLng();
				
				ll.latitude = base.y;
				ll.longitude = base.x;
				baseOnScreen = resort.projectToScreen(ll, xForm);
				paths.moveTo(baseOnScreen.x, baseOnScreen.y);
				
				ll.latitude = top.y;
				ll.longitude = top.x;
				topOnScreen = resort.projectToScreen(ll, xForm);
				paths.lineTo(topOnScreen.x, topOnScreen.y);
			}
		}
		
		// Configure for paint drawing
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle( Paint.Style.STROKE );
		paint.setStrokeCap(Paint.Cap.ROUND);
		
		if (KeyHelper.getBoolean("RT-TrailMapShowsTrackSpeed"))
			paint.setColor(Color.RED);
		else
			paint.setColor(Color.YELLOW);
		// The stroke scales with screen density: at a density of 2 it is 2.5 pixels wide.
		paint.setStrokeWidth(1.25f * ResortApp.density);
		
		// The path is not drawn when its bounds lie wholly outside the canvas clip.
		if (!canvas.quickReject(paths, Canvas.EdgeType.AA))
			canvas.drawPath(paths, paint);
		
		try
		{
			File baseMapFile = new File(cacheDir, "TerrainBase.jpg");
			try (FileOutputStream fos = new FileOutputStream(baseMapFile))
			{
				mapBitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
				fos.flush();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View fragmentView = inflater.inflate(R.layout.fragview_gltf, container, false);
		
		sceneView = fragmentView.findViewById(R.id.scene_view);
		
		// Load the glTF model from the cache file
		com.google.android.gms.common.api.internal.h0_2 builder = com.google.ar.sceneform.rendering.r0_2.a();
		// Throws if onCreate has not set modelUri.
		Objects.requireNonNull(modelUri);
		builder.d = modelUri;
		builder.c = host;
		builder.b = modelUri;
		
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Cache-Control", "max-stale="+com.google.ar.sceneform.rendering.r0_2.j);
		
		Uri source = (Uri) builder.d;
		Objects.requireNonNull(source);
		builder.e = h0.d_2.p(host, source, headers);
		builder.a = true;
		
		builder
				.a()
				.thenAccept(new ModelLoadListener(this))
				.exceptionally(new com.google.ar.sceneform.rendering.b_2(10));
		
		sceneView.getRenderer().a(
				new com.google.ar.sceneform.rendering.g_2(0xFFFFFFFF));
		
		sceneView.getScene()
				.setOnTouchListener(new SceneTouchListener(this));
		
		sceneView.addOnLayoutChangeListener( new LayoutChangeListener(this) );
		
		return fragmentView;
	}
	
	@Override
	public void showBars(boolean show)
	{
	}
	
	@Override
	public void onDestroy()
	{
		sceneView.a();
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		sceneView.d();
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		try
		{
			sceneView.e();
		}
		catch (CameraNotAvailableException ex)
		{
			// A missing camera becomes an AssertionError and any other failure an unchecked
			// exception. Either way the bars are shown only after a successful resume.
			throw new AssertionError("Failed to resume SceneView", ex);
		}
		catch (Exception ex)
		{
			throw new RuntimeException(ex);
		}
		
		host.showBarsTemporarily();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		ResortApp.logScreenView("Map", "3D Map: Tracks");
	}
}
