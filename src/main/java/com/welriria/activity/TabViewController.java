/*
 * Main tabbed screen. It builds a bottom navigation menu and a "More" page list from the resort's
 * masterViews configuration and swaps tab fragments into a single container. selectTab clears the
 * back stack and then either places the chosen tab's fragment in the container or, for a negative
 * position, empties it so the list shows. refreshNavigation treats any back stack entry as a
 * pushed subpage, showing an up arrow and that page's title, and otherwise restores the root bar
 * through updateToolbar. onCreate must set barItems, pageList, bottomNav and tabList before it
 * calls refreshNavigation and selectTab, which read them.
 */
package com.welriria.activity;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.welriria.FALLSCREEK.R;
import com.welriria.apis.DetailListAdapter;

import app.core.GeoUtils;
import core.PageNavigator;
import app.core.ResortApp;

import java.io.IOException;
import java.util.Iterator;

import model.ListModel;
import model.Dictionary;

import listeners.ListItemClickListener;

import app.main.MainActivity;

import listeners.ItemSelectedListener;

import results.PermissionResultCallback;

import tasks.HideBarsTask;

public class TabViewController extends MainActivity {
    /**
     * Used by onCreate both as the selected menu item id and as the barItems index, which works
     * because menu ids equal bar indexes.
     */
    public static final int INITIAL_TAB = 0;
    /**
     * Ordered bar entries from masterViews. An entry's index is also its bottom menu item id, and
     * selectTab and updateToolbar rely on that.
     */
    public ListModel barItems;
    /**
     * Taken from the iconColor setting when present, otherwise from the theme color.
     */
    public int iconColor;
    /**
     * Tinted gripper shown as the home indicator while tab 0 is selected and moreFromNavBar is on.
     */
    public Drawable gripperDrawable;
    /**
     * The More list of pages. At root level it is visible only while the container holds no
     * fragment.
     */
    public ListView tabList;

    /**
     * registerForActivityResult must be called before the activity is started, so the launcher is
     * registered during construction.
     */
    public TabViewController() {
        this.handler = new Handler(Looper.getMainLooper());
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultCallback(13));
        this.hideBarsTask = new HideBarsTask(this, 16);
    }

    /**
     * Brings orientation, keyboard and action bar in line with the back stack. Example: after one
     * subpage push the count is 1, so barsHidden is true, the subpage's orientation is applied and
     * the bar shows an up arrow with its pageTitle. After popping back to 0, phones get portrait
     * and the root bar returns.
     */
    public final void refreshNavigation() {
        Fragment shownFragment;
        // Any back stack entry means a subpage is showing, and this flag drives every branch
        // below.
        this.barsHidden = this.fragmentManager.getBackStackEntryCount() > 0;
        if (this.barsHidden) {
            shownFragment = this.fragmentManager.findFragmentById(R.id.fragmentContainer);
            if (shownFragment != null) {
                applyOrientation(shownFragment);
            }
        } else {
            // On the root level the screen is locked to portrait, unless the device is a tablet.
            if (!ResortApp.isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            shownFragment = null;
        }
        // At root level this stores null, so lastFragment holds a fragment only while a subpage is
        // on the stack.
        this.lastFragment = shownFragment;
        // The soft keyboard is dismissed on each navigation change so it does not stay over the
        // new page.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        if (this.barsHidden) {
            // Passing 0 restores the theme's default up indicator, replacing the gripper or cross
            // set by updateToolbar.
            this.barController.setHomeAsUpIndicator(0);
            this.barController.setDisplayHomeAsUpEnabled(true);
            if (ResortApp.resortManager.useLogo) {
                this.barController.setDisplayShowTitleEnabled(true);
                this.barController.setDisplayUseLogoEnabled(false);
            }
            Fragment topFragment = this.fragmentManager.findFragmentById(R.id.fragmentContainer);
            if (topFragment != null) {
                this.barController.setIcon(0);
                // Every fragment placed in the container must carry arguments with a pageTitle,
                // because getArguments is dereferenced directly.
                this.barController.setTitle(topFragment.getArguments().getString("pageTitle"));
            }
        } else {
            // The "More" list shows while the container is empty.
            this.tabList.setVisibility(this.fragmentManager.findFragmentById(R.id.fragmentContainer) == null ? View.VISIBLE : View.GONE);
            // With no fragments at all, -1 gives updateToolbar the root logo state. Otherwise the
            // selected item id, equal to the bar index, picks the tab's title.
            updateToolbar(this.fragmentManager.getFragments().size() > 0 ? this.bottomNav.getSelectedItemId() : -1);
            if (ResortApp.resortManager.useLogo) {
                this.barController.setDisplayShowTitleEnabled(false);
                this.barController.setDisplayUseLogoEnabled(true);
            } else {
                this.barController.setIcon(R.mipmap.ic_launcher);
                this.barController.setTitle(" " + getResources().getString(R.string.app_name));
            }
        }
        showBarsTemporarily();
    }

    /**
     * Position is a barItems index, or negative for the More list. Example: selectTab(2) clears
     * the back stack, puts bar item 2's fragment in the container, keeps it as pendingFragment and
     * titles the bar from item 2. selectTab(-1) clears everything and shows tabList.
     */
    public final void selectTab(int position) {
        if (position >= 0) {
            // When createFragment returns null the container is left unchanged, but the toolbar
            // still updates for this position.
            Fragment fragment = createFragment((Dictionary) this.barItems.get(position));
            if (fragment != null) {
                // Inclusive with a null name, so the whole back stack is cleared before the new
                // tab goes in.
                this.fragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                applyOrientation(fragment);
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                // The same fade is used for enter, exit, pop enter and pop exit.
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                // Replaces whatever is in the container. The page title doubles as the
                // fragment tag.
                transaction.replace(R.id.fragmentContainer, fragment, fragment.getArguments().getString("pageTitle"));
                // commit only schedules the transaction, so the new fragment is not yet findable
                // in the container right after this call.
                transaction.commit();
                // Only tabs after the first are kept as pendingFragment, and tab 0 stores null.
                this.pendingFragment = position > 0 ? fragment : null;
            }
        } else {
            this.fragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            this.tabList.setVisibility(View.VISIBLE);
            // Each fragment is removed in its own transaction. Together with the pop above, this
            // leaves the container empty so the More list shows.
            for (Fragment fragment : this.fragmentManager.getFragments()) {
                FragmentTransaction transaction = this.fragmentManager.beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                transaction.remove(fragment);
                transaction.commit();
            }
            ResortApp.logScreenView("Action", "Main Menu");
        }
        // Runs for both branches, so the bar follows the position even when no fragment was
        // created.
        updateToolbar(position);
    }

    /**
     * Sets the home indicator and title for a root-level position. Example with moreFromNavBar on:
     * 0 gives the gripper and the logo, 3 gives the empty gripper and bar item 3's title, and -1
     * gives the default indicator and the logo.
     */
    public final void updateToolbar(int position) {
        if (ResortApp.resortManager.masterViews.getBoolean("moreFromNavBar")) {
            if (position <= 0) {
                if (position == 0) {
                    this.barController.setHomeAsUpIndicator(this.gripperDrawable);
                } else {
                    this.barController.setHomeAsUpIndicator(0);
                }
                this.barController.setHomeButtonEnabled(true);
            } else {
                this.barController.setHomeAsUpIndicator(ResortApp.instance.getDrawable(R.drawable.gripper_empty));
                this.barController.setHomeButtonEnabled(true);
            }
            this.barController.setDisplayHomeAsUpEnabled(true);
        } else if (!ResortApp.resortManager.masterViews.getBoolean("emergencyButton") || PageNavigator.getInstance().getCurrentFragment() == null) {
            this.barController.setDisplayHomeAsUpEnabled(false);
        } else {
            this.barController.setHomeAsUpIndicator(R.drawable.cross);
            this.barController.setDisplayHomeAsUpEnabled(true);
        }
        // Negative and zero positions show the logo instead of a title.
        if (position <= 0) {
            this.barController.setDisplayShowTitleEnabled(false);
            this.barController.setDisplayUseLogoEnabled(true);
            return;
        }
        this.barController.setDisplayShowTitleEnabled(true);
        this.barController.setDisplayUseLogoEnabled(false);
        // baseTitle holds a resource name resolved through getStringByName, so position must be a
        // valid barItems index here.
        this.barController.setTitle(ResortApp.getStringByName(((Dictionary) this.barItems.get(position)).getString("baseTitle")));
    }

    /**
     * Builds the screen from masterViews in a fixed order: toolbar and action bar first, then the
     * list and bottom menu, then navigation state, and finally selection of INITIAL_TAB.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tab);
        this.toolbar = findViewById(R.id.toolbar);
        findViewById(R.id.toolbarMyTracks).setVisibility(View.GONE);
        this.toolbar.setVisibility(View.VISIBLE);
        this.tintColor = ResortApp.instance.getColor(R.color.barTintColor);
        // Install the toolbar as the support action bar. It must be in place before
        // getSupportActionBar below, so the controller wraps it.
        setSupportActionBar(this.toolbar);
        this.barController = getSupportActionBar();
        this.barController.setDisplayShowHomeEnabled(true);
        if (ResortApp.resortManager.useLogo) {
            Drawable drawable;
            if (ResortApp.resortManager.settings.getBoolean("templateLogo")) {
                drawable = ResortApp.getTintedDrawable(R.drawable.logo, ResortApp.resortManager.barTintColor);
            } else {
                drawable = ResortApp.instance.getDrawable(R.drawable.logo);
            }
            this.barController.setLogo(drawable);
        }
        this.gripperDrawable = ResortApp.getTintedDrawable(R.drawable.gripper, ResortApp.resortManager.barTintColor);
        this.tabList = findViewById(R.id.tab_list);
        this.tabList.setOnItemClickListener(new ListItemClickListener(this, 3));
        this.barItems = (ListModel) ResortApp.resortManager.masterViews.get("barItems");
        this.pageList = (ListModel) ResortApp.resortManager.masterViews.get("viewItems");
        // Clears the shared PageNavigator's current fragment, which updateToolbar checks for the
        // emergency button.
        PageNavigator.getInstance().setCurrentFragment(null);
        Iterator<?> pageIterator = this.pageList.items.iterator();
        while (pageIterator.hasNext()) {
            Dictionary page = (Dictionary) pageIterator.next();
            // Resolves each page's resource-name fields into display strings, stored against
            // fragmentTitle and explainText.
            page.put(ResortApp.getStringByName(page.getString("baseTitle")), "fragmentTitle");
            page.put(ResortApp.getStringByName(page.getString("baseExplainText")), "explainText");
        }
        String iconColorValue = ResortApp.resortManager.masterViews.getString("iconColor");
        // Falls back to the theme color when masterViews has no iconColor string.
        this.iconColor = iconColorValue != null ? GeoUtils.parseColor(iconColorValue) : ResortApp.resortManager.themeColor;
        this.bottomNav = findViewById(R.id.bottom_navigation);
        // Labels always show, not only on the selected item.
        this.bottomNav.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        this.bottomNav.setOnNavigationItemSelectedListener(new ItemSelectedListener(this, 5));
        Menu menu = this.bottomNav.getMenu();
        // Removes any existing items so the menu holds only the entries added below.
        menu.clear();
        Iterator<?> barIterator = this.barItems.items.iterator();
        // Item ids run 0, 1, 2 in barItems order, so a selected item id doubles as a barItems
        // index.
        int itemId = 0;
        while (barIterator.hasNext()) {
            Dictionary barItem = (Dictionary) barIterator.next();
            menu.add(0, itemId, 0, ResortApp.getStringByName(barItem.getString("baseTitle"))).setIcon(ResortApp.getDrawableResId(barItem.getString("image")));
            itemId++;
        }
        if (!ResortApp.resortManager.masterViews.getBoolean("moreFromNavBar")) {
            // Id -1 lies outside the bar indexes, and selectTab and updateToolbar treat negative
            // positions as the More list.
            menu.add(0, -1, 0, "More").setIcon(R.drawable.hamburger);
        }
        this.tabList.setAdapter(new DetailListAdapter(this, this.pageList));
        // Called before selectTab so the bar starts in its root state. tabList, bottomNav and
        // barItems must already be set, because refreshNavigation reads them.
        refreshNavigation();
        // Selecting the menu item and calling selectTab are separate steps, and both use
        // INITIAL_TAB.
        this.bottomNav.setSelectedItemId(INITIAL_TAB);
        selectTab(INITIAL_TAB);
        // Tells the backup service that app data changed, so a backup gets scheduled.
        new BackupManager(ResortApp.appContext).dataChanged();
    }

    /**
     * Shows no options while a subpage is on the back stack. At root it inflates the main menu and
     * keeps only one of the preferences and emergency items.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (this.fragmentManager.getBackStackEntryCount() != 0) {
            return true;
        }
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        // emergencyButtonSingle keeps the emergency item and drops preferences, and otherwise the
        // reverse happens.
        if (ResortApp.resortManager.masterViews.getBoolean("emergencyButtonSingle")) {
            menu.removeItem(R.id.menu_preferences);
        } else {
            menu.removeItem(R.id.menu_emergency);
        }
        SubMenu subMenu = menu.findItem(R.id.menu_info).getSubMenu();
        subMenu.findItem(R.id.about_version).setTitle("Version: " + ResortApp.appVersionName);
        subMenu.findItem(R.id.about_name).setTitle("Name: " + ResortApp.appName);
        // Hide the help code entry when no help page exists for the current country
        try {
            // The stream is closed right away, since opening it only checks that
            // help/<country>.html exists, and IOException signals that it does not.
            ResortApp.appContext.getAssets().open("help/" + ResortApp.resortManager.getCountryCode() + ".html").close();
        } catch (IOException e) {
            menu.findItem(R.id.menu_help).getSubMenu().removeItem(R.id.help_code);
        }
        tintMenuIcons(menu, R.id.menu_emergency);
        return true;
    }

    /**
     * Handles the home button by level. On a subpage it goes back one page, and with
     * moreFromNavBar and tab 0 selected it toggles between the More list and tab 0. Otherwise it
     * opens the emergency alert if that is enabled, and other items go to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            if (this.barsHidden) {
                // Pops just the top entry.
                this.fragmentManager.popBackStack();
            } else if (ResortApp.resortManager.masterViews.getBoolean("moreFromNavBar") && this.bottomNav.getSelectedItemId() == 0) {
                // Fragments present means tab 0 is showing, so home switches to the More list, and
                // an empty container switches back to tab 0.
                if (this.fragmentManager.getFragments().size() > 0) {
                    selectTab(-1);
                } else {
                    selectTab(0);
                }
            } else if (ResortApp.resortManager.masterViews.getBoolean("emergencyButton")) {
                showEmergencyAlert();
                return true;
            }
            // The home item is reported as handled even when no branch above acted.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
