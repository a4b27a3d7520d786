/*
 * Holds home-screen notice data in one lazily created instance. On first use it registers a
 * receiver for both the app-to-foreground and network-on broadcasts, loads the stored popup and
 * tile dictionaries, and sets the notice URL format, whose %s takes a resort id. isNoticeActive
 * reports whether the current time lies between the popup's startDate and endDate.
 */
package app.core;

import android.content.IntentFilter;

import com.welriria.cells.DispatchingReceiver;

import model.Dictionary;

import java.util.Date;

public final class HomeNoticeManager {
    public Dictionary homePopupDictionary;
    public Dictionary homeTileDictionary;
    public String urlFormat;
    public boolean shown;

    public static HomeNoticeManager instance;

    public HomeNoticeManager () {

    }

    public static HomeNoticeManager getInstance() {
        if(HomeNoticeManager.instance == null) {
            HomeNoticeManager.instance = new HomeNoticeManager();
            IntentFilter intentFilter = new IntentFilter(".appToForeground");
            intentFilter.addAction(".networkOn");
            DispatchingReceiver receiver = new DispatchingReceiver(HomeNoticeManager.instance, 13);
            ResortApp.broadcaster.registerReceiver(receiver, intentFilter);
            // Either dictionary can be null; isNoticeActive treats a null popup dictionary as no
            // active notice.
            HomeNoticeManager.instance.homePopupDictionary = (Dictionary)KeyHelper.getObject("RT-HomePopupDictionary");
            HomeNoticeManager.instance.homeTileDictionary = (Dictionary)KeyHelper.getObject("RT-HomeTileDictionary");
            HomeNoticeManager.instance.urlFormat = "https://notices.example/getNoticeDictionary?resortId=%s";
        }
        return HomeNoticeManager.instance;
    }

    public final boolean isNoticeActive() {
        if(this.homePopupDictionary != null) {
            // A missing or unparsable date throws into the empty catch, so the result falls back
            // to false.
            try {
                Date currentDate = new Date();
                Date startDate = DateUtils.parseIsoDate(this.homePopupDictionary.getString("startDate"));
                Date endDate = DateUtils.parseIsoDate(this.homePopupDictionary.getString("endDate"));
                // Both bounds are exclusive, so at exactly startDate or endDate the notice is
                // inactive.
                if(currentDate.after(startDate) && currentDate.before(endDate)) {
                    return true;
                }
            }
            catch(Exception e) {

            }
        }
        return false;
    }
}
