/*
 * Abstract base for the home screen's tiles: a RelativeLayout that inflates a layout into itself
 * and styles it from a model.Dictionary of settings stored under the key constants below. The
 * constructor looks up the standard child views and picks the background, icon tint and text tint.
 * Subclasses then call setImage and setTitle, or formatTitle directly, to fill their views, and
 * some override update, resume and unregister to handle broadcasts. The static colors, typefaces
 * and hostActivity are shared by every cell and are read during construction and titling, so they
 * must be set before any cell is built.
 */
package com.welriria.cells;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.EventManager;
import app.core.ResortApp;
import app.core.GeoUtils;
import app.main.MainActivity;

import com.welriria.FALLSCREEK.R;

import java.util.Date;

public abstract class BaseCell extends RelativeLayout implements CellUpdater {
    /**
     * Keys read from a cell's dictionary; kHomeCellType names the BaseCell subclass that
     * ScrollingCell builds by reflection.
     */
    public static final String kHomeCellType = "cellType";
    public static final String kHomeCellBackgroundImage = "cellBackgroundImage";
    public static final String kHomeCellBackgroundColor = "cellBackgroundColor";
    public static final String kHomeCellBackgroundRounded = "cellBackgroundRounded";
    public static final String kHomeCellTintColor = "cellTintColor";
    public static final String kHomeCellTextTintColor = "cellTextTintColor";

    public static final String kHomeCellTitle = "title";
    public static final String kHomeCellShortName = "shortName";
    public static final String kHomeCellSubtitle = "subtitle";
    public static final String kHomeCellTextLines = "textLines";
    public static final String kHomeCellWidthMultiple = "widthMultiple";
    public static final String kHomeCellBoldTitle = "boldTitle";
    public static final String kHomeCellHideTitle = "hideTitle";

    public static final String kHomeAction = "action";
    public static final String kHomeCellImage = "image";
    public static final String kHomeCellExtraImage = "extraImage";
    public static final String kHomeCellDetailText = "detailText";
    public static final String kHomeCellImageModeFit = "imageModeFit";
    public static final String kHomeCellKeepIconColor = "keepIconColor";

    public static final String kHomeCellTitleLeft = "titleLeft";
    public static final String kHomeCellSubtitle2 = "subtitle2";
    public static final String kHomeCellTitleBackgroundColor = "titleBackgroundColor";
    public static final String kHomeCellTitleBackgroundImage = "titleBackgroundImage";

    public static final String kHomeCellOverlayTitle = "overlayTitle";

    /**
     * The title size key is the string "smallSize"; its value is a float passed to
     * TextView.setTextSize, which reads it as sp.
     */
    public static final String kHomeCellTitleSize = "smallSize";
    public static final String kHomeCellBottomTitle = "bottomTitle";

    /**
     * Used to look up pages for fallback titles and, in ScrollingCell, to build child cells and
     * fragments; it must be set before any cell takes its title from a page.
     */
    public static MainActivity hostActivity;

    protected BroadcastReceiver receiver = new DispatchingReceiver(this, 0);
    /**
     * Created in the full constructor with the foreground action; subclasses add their own actions
     * to it before registering receiver.
     */
    protected IntentFilter filter;
    public model.Dictionary dictionary;
    public ImageView backgroundImageView;
    public ImageView imageView;
    public TextView title;
    public TextView bottomTitle;
    public Button button;
    /**
     * From kHomeCellTintColor, else the value of foregroundColor at construction time.
     */
    public int tintColor;
    public int textTintColor;
    public static int tileColor;        // fallback background color for cells without a background image or color
    public static int foregroundColor;     // default tint color when a cell specifies none
    public static int valueColor;
    public static Typeface standardFace;
    public static Typeface titleFace;
    public static Typeface overlayFace;
    private static int defaultBackgroundID;

    /**
     * Inflates nothing and sets no views, filter or dictionary, so methods that touch them can't
     * run on an instance built this way.
     */
    public BaseCell(Context context) {
        super(context, null, 0);
    }

    public BaseCell(Context context, int resource, model.Dictionary defaults) {
        super(context, null, 0);    // we don't ever use a specific style
        // Inflates into this cell, so the findViewById calls below search only this cell's layout;
        // any id the layout lacks leaves that field null.
        LayoutInflater. from(context).inflate(resource, this);

        filter = new IntentFilter(".appToForeground");
        this.dictionary = defaults;
        title = findViewById(R.id.title);
        bottomTitle = findViewById(R.id.bottomTitle);
        imageView = findViewById(R.id.cellImage);
        backgroundImageView = findViewById(R.id.cellBackgroundImage);
        button = findViewById(R.id.cellButton);

        // The radius is in dp, and a missing or zero value leaves square corners; the provider
        // scales it by density when the outline is computed.
        float cornerRadius = defaults.getFloat(BaseCell.kHomeCellBackgroundRounded);
        if (cornerRadius > 0) {
            setOutlineProvider(new CellOutlineProvider(this, cornerRadius));
            setClipToOutline(true);
        }

        // Background precedence: an explicit color always wins. Otherwise, and only for layouts
        // without a background image view, a named image is used, then the default drawable chosen
        // by setDefaultBackground, then tileColor. A layout that has a background image view but
        // no color gets no background here.
        Object backColor = defaults.get(BaseCell.kHomeCellBackgroundColor);
        if (backColor != null)
            setBackgroundColor(GeoUtils.parseColor(defaults.getString(BaseCell.kHomeCellBackgroundColor)));
        else if (backgroundImageView == null) {
            if (defaults.map.containsKey(BaseCell.kHomeCellBackgroundImage))
                setBackground(ResortApp.getDrawableByName(defaults.getString(BaseCell.kHomeCellBackgroundImage)));
            else
                if (defaultBackgroundID > 0)
                    setBackground(ResortApp.instance.getDrawable(defaultBackgroundID));
                else
                    setBackgroundColor(tileColor);
        }

        if (defaults.get(BaseCell.kHomeCellTintColor) != null)
            tintColor = GeoUtils.parseColor(defaults.getString(BaseCell.kHomeCellTintColor));
        else
            tintColor = BaseCell.foregroundColor;

        // Text tint defaults to the icon tint, so one tintColor key colors both.
        if (defaults.get(BaseCell.kHomeCellTextTintColor) != null)
            textTintColor = GeoUtils.parseColor(defaults.getString(BaseCell.kHomeCellTextTintColor));
        else
            textTintColor = tintColor;

        // Every layout needs a ViewGroup with id homeCell, and every TextView under it gets
        // textTintColor.
        setTextTint(this.findViewById(R.id.homeCell));
    }

    public void init(Context context) {}

    public void resume() {}

    public void unregister() {}

    /**
     * Prefers "homecell_summer" in the summer season and falls back to "homecell". If neither
     * exists the id stays 0 and cells use tileColor. Call this before cells are built.
     */
    public static void setDefaultBackground() {
        defaultBackgroundID = ResortApp.resortManager.summerActive ? ResortApp.getDrawableResId("homecell_summer") : 0;
        if (defaultBackgroundID == 0)
            defaultBackgroundID = ResortApp.getDrawableResId("homecell");
    }

    public void update(Intent intent) {  }
    /**
     * Needs a layout with cellBackgroundImage; the drawable is looked up by its asset name.
     */
    public void setBackgroundImage(String assetName) { backgroundImageView.setImageDrawable(ResortApp.getDrawableByName(assetName)); }

    public void setImage() {
        if (imageView != null) {
            // Nothing happens if the layout has no image view or the dictionary has no image key.
            String imageName = dictionary.getString(BaseCell.kHomeCellImage);
            if (imageName != null) {
                // The special name dateImage becomes a per-day asset name: "event", then today's
                // date formatted with the event manager's dayFormat, then "_w".
                if (imageName.equals("dateImage"))
                    imageName = "event" + EventManager.getInstance().dayFormat.format(new Date()) + "_w";
                // With keepIconColor the drawable is shown as it is; otherwise it is tinted with
                // tintColor.
                if (dictionary.getBoolean(BaseCell.kHomeCellKeepIconColor))
                    imageView.setImageDrawable(ResortApp.getDrawableByName(imageName));
                else
                    imageView.setImageDrawable(ResortApp.getTintedDrawableByName(tintColor, imageName));
            }
        }
    }

    /**
     * Styles a title view from the dictionary and fills it with the text under key; setTitle calls
     * it with shortName, and subclasses call it with other keys.
     */
    public void formatTitle(TextView theTitle, String key) {
        // A hidden title is set GONE and skips every other step, including setting its text.
        if (dictionary.getBoolean(BaseCell.kHomeCellHideTitle)) {
            theTitle.setVisibility(GONE);
            return;
        }

        // Only layouts with a background image view get a title backdrop: a color if one is given,
        // else a text shadow whose radius is half the text size (32 px text gives a 16 px blur),
        // colored from textTintColor by GeoUtils.
        if (backgroundImageView != null) {
            String background = dictionary.getString(BaseCell.kHomeCellTitleBackgroundColor);
            if (background != null)
                theTitle.setBackgroundColor(GeoUtils.parseColor(background));
            else
                theTitle.setShadowLayer(theTitle.getTextSize() / 2, 0, 0, GeoUtils.shadowColor(textTintColor));
        }

        theTitle.setGravity(dictionary.getBoolean(BaseCell.kHomeCellTitleLeft) ?
                (Gravity.LEFT | Gravity.CENTER_VERTICAL) : (Gravity.CENTER));
        if (BaseCell.titleFace != null)
            theTitle.setTypeface(BaseCell.titleFace);
        if (dictionary.map.containsKey(BaseCell.kHomeCellTitleSize)) {
            float textSize = dictionary.getFloat(BaseCell.kHomeCellTitleSize);

            // Autosizing is switched off first because it would otherwise override the fixed size.
            theTitle.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
            theTitle.setTextSize(textSize);
        }

        // Passing a null typeface makes the platform's default bold face replace any titleFace set
        // above.
        if (dictionary.getBoolean(BaseCell.kHomeCellBoldTitle))
            theTitle.setTypeface(null, Typeface.BOLD);

        if (dictionary.get(key) != null)     // the given key's text, else the title of the page it opens
            theTitle.setText(dictionary.getString(key));
        else {
            // Falls back to the fragmentTitle of the page this cell points to; if no page matches,
            // the text is null.
            model.Dictionary homePage = hostActivity.findPage(dictionary);
            theTitle.setText((homePage != null) ? homePage.getString("fragmentTitle") : null);
        }

        // A textLines value of 0 or less means no line limit (0 becomes Integer.MAX_VALUE);
        // without the key the title is limited to one line.
        if (dictionary.map.containsKey(BaseCell.kHomeCellTextLines)) {
            int lines = dictionary.getInt(BaseCell.kHomeCellTextLines);
            if (lines <= 0)
                lines = Integer.MAX_VALUE;
            theTitle.setMaxLines(lines);
        }
        else
            theTitle.setMaxLines(1);
        // Makes a title visible again even if an earlier call had hidden it.
        theTitle.setVisibility(VISIBLE);
    }

    /** Recursive traversal of this view's hierarchy, changing text colors.
     */
    public void setTextTint(ViewGroup viewGroup) {
        // Only direct TextView children are tinted, and other ViewGroups are walked into; Button
        // extends TextView, so buttons get the text tint too.
        int childCount = viewGroup.getChildCount();
        for (int x = 0; x < childCount; x++) {
            View child = viewGroup.getChildAt(x);
            if (child instanceof TextView)
                ((TextView) child).setTextColor(textTintColor);
            else if (child instanceof ViewGroup)
                setTextTint( (ViewGroup)child);
        }
    }

    public TextView setTitle() {
        // The bottomTitle flag picks the lower view, and the layout must contain whichever view is
        // picked.
        TextView theTitle = dictionary.getBoolean(BaseCell.kHomeCellBottomTitle) ? bottomTitle : title;
        formatTitle(theTitle, BaseCell.kHomeCellShortName);
        return theTitle;
    }
}
