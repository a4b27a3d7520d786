package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welriria.FALLSCREEK.R;
import com.welriria.cells.BaseCell;
import com.welriria.core.HomeView;

import java.util.ArrayList;

import app.core.GeoUtils;
import app.core.HomeNoticeManager;
import app.core.ResortApp;
import app.core.ResortConfig;
import app.main.MainActivity;
import model.BinaryData;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;

/**
 * The home dashboard: the cells its page (a MasterViews entry) lists under "cells", each built by
 * its "cellType" (a class of com.welriria.cells); a BannerCell shows only while a notice tile
 * exists. A tap on a cell opens its page ("action") or its "url". The home notice popup is shown
 * once per notice. Colours and fonts of the cells: MasterViews tileColor, foregroundColor,
 * valueColor, standardFont, titleFont, overlayFont.
 */
public class HomeViewController extends Fragment {
    public long lastClickTime;
    private Dictionary page;
    private HomeView homeView;
    private PreDrawListener scaler;
    private ArrayList<BaseCell> cells = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 9);
    /** Start date and title of the notice whose popup was last shown. */
    private static String shownNotice;

    public static HomeViewController newInstance(Dictionary page) {
        HomeViewController controller = new HomeViewController();
        controller.page = page;
        controller.setArguments(new Bundle());
        return controller;
    }

    private static int color(Dictionary config, String key, int fallback) {
        return config.getString(key) != null ? GeoUtils.parseColor(config.getString(key)) : fallback;
    }

    private static Typeface face(Dictionary config, String key, Typeface fallback) {
        return config.getString(key) != null ? GeoUtils.loadTypeface(config.getString(key)) : fallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ResortConfig resort = ResortApp.resortManager;
        Dictionary config = resort.masterViews;
        BaseCell.hostActivity = (MainActivity) getActivity();
        BaseCell.tileColor = color(config, "tileColor", resort.themeColor);
        BaseCell.foregroundColor = color(config, "foregroundColor", Color.WHITE);
        BaseCell.valueColor = color(config, "valueColor", BaseCell.foregroundColor);
        BaseCell.standardFace = face(config, "standardFont", null);
        BaseCell.titleFace = face(config, "titleFont", null);
        BaseCell.overlayFace = face(config, "overlayFont", resort.getOverlayFont());
        BaseCell.setDefaultBackground();

        ScrollView scrollView = new ScrollView(inflater.getContext());
        homeView = new HomeView(inflater.getContext());
        scrollView.addView(homeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scaler = new PreDrawListener(homeView, 0);
        homeView.getViewTreeObserver().addOnPreDrawListener(scaler);
        setViews(buildTileViews(this));

        IntentFilter filter = new IntentFilter(".tileMessageUpdated");
        filter.addAction(".popupMessageUpdated");
        ResortApp.broadcaster.registerReceiver(receiver, filter);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (BaseCell cell : cells)
            cell.resume();
        showPopupMessage(this);
    }

    @Override
    public void onDestroyView() {
        ResortApp.broadcaster.unregisterReceiver(receiver);
        homeView.getViewTreeObserver().removeOnPreDrawListener(scaler);
        for (BaseCell cell : cells)
            cell.unregister();
        cells.clear();
        super.onDestroyView();
    }

    /** Replaces the dashboard's cells; the rows are stretched again to fill the screen. */
    public void setViews(ArrayList<BaseCell> views) {
        for (BaseCell cell : cells)
            cell.unregister();
        cells = views;
        homeView.removeAllViews();
        for (BaseCell cell : views)
            homeView.addView(cell);
        homeView.heightScale = 1;
        homeView.requestLayout();
    }

    /** Builds the cells of the page's "cells"; a BannerCell only while a notice tile exists. */
    public static ArrayList<BaseCell> buildTileViews(HomeViewController controller) {
        ArrayList<BaseCell> views = new ArrayList<>();
        Context context = controller.getActivity();
        Dictionary tile = HomeNoticeManager.getInstance().homeTileDictionary;
        ListModel items = controller.page != null ? controller.page.getArray("cells") : null;
        if (context == null || items == null)
            return views;
        for (int i = 0; i < items.items.size(); i++) {
            // Cells write into their dictionary, so each build starts from the configuration.
            Dictionary item = items.getObject(i).deepCopy();
            String type = item.getString(BaseCell.kHomeCellType);
            if (type == null)
                type = "SimpleCell";
            if (type.equals("BannerCell") && (tile == null || tile.getString("message") == null))
                continue;
            try {
                BaseCell cell = (BaseCell) Class.forName("com.welriria.cells." + type)
                        .getConstructor(Context.class, Dictionary.class).newInstance(context, item);
                if (cell.button != null)
                    cell.button.setOnClickListener(new ViewTapListener(controller, item, 0));
                views.add(cell);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e("HomeView", "Can't build home cell " + type, e);
            }
        }
        return views;
    }

    /** Opens the page the item's "action" names, else its "url" in the web viewer. */
    public static void openItem(HomeViewController controller, Dictionary item) {
        MainActivity host = (MainActivity) controller.getActivity();
        if (host == null || host.handleAction(item))
            return;
        String url = item.getString("url");
        if (url != null)
            host.replaceFragment(WebViewController.newInstance(url, item.getString(BaseCell.kHomeCellShortName)));
    }

    /**
     * Shows the active home notice as an alert (its picture, title and message; "More Info" opens its
     * page), once per notice; an alert still showing is renewed, e.g. when the picture arrives.
     */
    public static void showPopupMessage(HomeViewController controller) {
        HomeNoticeManager manager = HomeNoticeManager.getInstance();
        MainActivity host = (MainActivity) controller.getActivity();
        if (host == null || !controller.isResumed() || !manager.isNoticeActive())
            return;
        Dictionary popup = manager.homePopupDictionary;
        String notice = popup.getString("startDate") + popup.getString("title");
        boolean showing = host.fragmentManager.findFragmentByTag("noticeAlert") != null;
        if (notice.equals(shownNotice) && !showing)
            return;
        shownNotice = notice;
        host.dismissAlertDialog("noticeAlert");
        AlertDialog.Builder builder = new AlertDialog.Builder(host, R.style.DialogTheme)
                .setTitle(popup.getString("title"))
                .setMessage(popup.getString("message"))
                .setNegativeButton("Close", null);
        FlagValue image = popup.get("imageData");
        if (image instanceof BinaryData) {
            byte[] bytes = ((BinaryData) image).bytes;
            builder.setIcon(new BitmapDrawable(host.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length)));
        }
        if (popup.getString("url") != null)
            builder.setPositiveButton("More Info", (dialog, which) -> new NoticeClickListener(0).onClick(null));
        host.showDialog(builder.create(), "noticeAlert", true, false);
    }
}
