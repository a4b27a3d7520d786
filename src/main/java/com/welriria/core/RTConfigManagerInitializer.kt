/*
 * Builds the process-wide app state at startup through the AndroidX App Startup library, storing
 * nearly everything in static fields on ResortApp and its helpers. It registers lifecycle and
 * broadcast receivers, derives feature flags from the resort id string resource, and seeds
 * preference defaults. It then builds one shared OkHttp client with a disk cache, and clears stale
 * data when the stored app version differs. Next it loads the resort settings, applies their time
 * zone process-wide, and loads seasonal resort data. Firebase comes last, then the ResortApp
 * instance is returned. The order matters because later steps read static fields that earlier
 * steps set.
 */
package com.welriria.core

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.startup.Initializer
import callbacks.LoggingCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.appcheck.FirebaseAppCheck
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.welriria.FALLSCREEK.R
import com.welriria.apis.InfoViewController
import com.welriria.app.AppManager.MainReceiver
import com.welriria.app.ResortID
import app.core.DateUtils
import app.core.GeoUtils
import app.core.KeyHelper
import app.core.NetworkCache
import app.core.ResortApp
import app.core.ResortConfig
import app.core.UserAgentInterceptor
import java.io.File
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.TimeZone
import java.util.logging.Level
import java.util.logging.Logger
import model.JsonNumber
import model.Dictionary
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

/**
 * App Startup calls create once with the application context and keeps the returned object.
 */
class RTConfigManagerInitializer : Initializer<Any> {
    /**
     * An empty list means this initializer waits on no other initializer and can run first.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        return Collections.emptyList()
    }

    /**
     * Runs on the thread App Startup uses, usually the main thread during process launch. An
     * exception from any step without a local catch escapes and stops app startup.
     */
    @Throws(KeyStoreException::class, NoSuchAlgorithmException::class)
    override fun create(context: Context): Any {

        // These statics are set first because nearly every later step, including the cast at 61,
        // reads ResortApp.appContext.
        val resortApp = ResortApp(context)
        ResortApp.instance = resortApp
        ResortApp.appContext = context
        ResortApp.resources = context.resources
        ResortApp.packageName = resortApp.getPackageName()
        ProcessLifecycleOwner.get().lifecycle.addObserver(resortApp)
        // The cast works because App Startup passes the application context here.
        val application = ResortApp.appContext as Application
        application.registerActivityLifecycleCallbacks(resortApp)
        val metrics = resortApp.getResources().getDisplayMetrics()
        ResortApp.density = metrics.density
        ResortApp.screenWidth = metrics.widthPixels.toFloat()
        ResortApp.broadcaster = LocalBroadcastManager.getInstance(ResortApp.appContext)
        ResortApp.connectivityManager = resortApp.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This is only the first value, read once at startup.
        ResortApp.networkAvailable = ResortApp.isNetworkAvailable()
        // Registered on the local broadcaster at 75, so these four actions only arrive from
        // broadcasts sent inside this process.
        val filter = IntentFilter(InfoViewController.NOTE_SETTINGSCHANGED)
        filter.addAction("com.welriria.action.startLogging")
        filter.addAction("com.welriria.action.stopLogging")
        filter.addAction("com.welriria.action.resumeLogging")

        val mainReceiver = MainReceiver()
        ResortApp.broadcaster.registerReceiver(mainReceiver, filter)
        // The system sends the notification block state to the app, not through the local broadcaster.
        application.registerReceiver(mainReceiver, IntentFilter(NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED))


        // valueOf throws IllegalArgumentException when the string resource matches no ResortID
        // constant, and that aborts startup.
        ResortApp.resortId = ResortID.valueOf(resortApp.getString(R.string.app_enum))
        // Only devices with OpenGL ES 3.0 or newer are checked; failures are ignored
        if (((ResortApp.appContext
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getDeviceConfigurationInfo().getGlEsVersion()
                .toDouble() >= 3.0)) {
            try {
                ResortApp.checkArAvailability()
            } catch (ex: Exception) {
            }
        }
        ResortApp.apiBaseUrl = "https://api.service.example/api/v1/"
        // One resort id turns off tracking, base-area alerts, the leaderboard and isUpdating at
        // 92, 102 and 116, yet it still appears in the list at 104.
        ResortApp.trackingEnabled = ResortApp.resortId != ResortID.RUSSELLLANDS
        ResortApp.baseAreaAlerts = ResortApp.resortId != ResortID.RUSSELLLANDS
        // True for exactly ten resort ids and false for every other id.
        ResortApp.newTrackParameters = (ResortApp.resortId == ResortID.JH) ||
                (ResortApp.resortId == ResortID.PERISHER) ||
                (ResortApp.resortId == ResortID.FALLSCREEK) ||
                (ResortApp.resortId == ResortID.HOTHAM) || (ResortApp.resortId == ResortID.TELLURIDE) ||
                (ResortApp.resortId == ResortID.PGRMTWASHINGTON) ||
                (ResortApp.resortId == ResortID.PGRPOWDERHORN) ||
                (ResortApp.resortId == ResortID.PGRRAGGEDMTN) ||
                (ResortApp.resortId == ResortID.PGRWINTERGREEN) ||
                (ResortApp.resortId == ResortID.PGRWISP)
        ResortApp.leaderboardEnabled = ResortApp.resortId != ResortID.RUSSELLLANDS
        ResortApp.locationAllowed = true
        // True for the nineteen ids listed here.
        ResortApp.stravaEnabled = (ResortApp.resortId == ResortID.JH) ||
                (ResortApp.resortId == ResortID.SUNSHINE) ||
                (ResortApp.resortId == ResortID.SMUGGS) ||
                (ResortApp.resortId == ResortID.YELLOWSTONE) ||
                (ResortApp.resortId == ResortID.PGRPOWDERHORN) ||
                (ResortApp.resortId == ResortID.PGRMTWASHINGTON) ||
                (ResortApp.resortId == ResortID.PGRRAGGEDMTN) ||
                (ResortApp.resortId == ResortID.PGRWINTERGREEN) ||
                (ResortApp.resortId == ResortID.PGRWISP) ||
                (ResortApp.resortId == ResortID.PGRJAYPEAK) ||
                (ResortApp.resortId == ResortID.SNOWKING) ||
                (ResortApp.resortId == ResortID.TELLURIDE) || (ResortApp.resortId == ResortID.RUSSELLLANDS) || (ResortApp.resortId == ResortID.BULLER) || (ResortApp.resortId == ResortID.THREDBO) || (ResortApp.resortId == ResortID.PERISHER) || (ResortApp.resortId == ResortID.FALLSCREEK) || (ResortApp.resortId == ResortID.HOTHAM) || (ResortApp.resortId == ResortID.CRANMORE)
        ResortApp.isUpdating = ResortApp.resortId != ResortID.RUSSELLLANDS
        ResortApp.urlScheme = resortApp.getString(R.string.app_urlScheme)
        ResortApp.authId = resortApp.getString(R.string.masterID)
        val appContext = ResortApp.appContext
        val prefs = KeyHelper.prefs

        // With readAgain false, Android applies these XML defaults only the first time, so values
        // the user has changed are not overwritten.
        PreferenceManager.setDefaultValues(appContext, R.xml.preferences_main, false)
        PreferenceManager.setDefaultValues(appContext, R.xml.preferences_track, false)
        PreferenceManager.setDefaultValues(appContext, R.xml.preferences_refresh, false)

        KeyHelper.registerParameters(  "RT-LeaderboardHideUserName", "LeaderParameters")
        KeyHelper.registerParameters( "RT-StravaWinterSportType", "StravaWinterParameters")
        KeyHelper.registerParameters( "RT-StravaSummerSportType", "StravaSummerParameters")
        // These keys are only seeded when absent, so stored values survive restarts. The check
        // date at 137 is set 300000 ms, or five minutes, ahead.
        if (!prefs.contains("RT-InResortPushAllowed")) {
            KeyHelper.setBoolean( "RT-InResortPushAllowed", true)
        }
        if (!prefs.contains("RT-CurrentNotificationStatus")) {
            KeyHelper.putInt( 1,  "RT-CurrentNotificationStatus")
        }

        if (!prefs.contains("RT-NotificationCheckDate")) {
            KeyHelper.setDate( "RT-NotificationCheckDate", Date(System.currentTimeMillis() + 300000L))
        }
        GeoUtils.useMetric=KeyHelper.getBoolean("RT-DisplayMetric")
        val packageManager = resortApp.getPackageManager()
        packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
        val telephonyManager = ResortApp.appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        ResortApp.isTablet = ((telephonyManager != null && ((!telephonyManager.isVoiceCapable() || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)))
                || ResortApp.screenWidth / ResortApp.density > 600)


        try {
            // The !! throws if packageName is null. That NullPointerException is not caught by the
            // NameNotFoundException handler.
            val packageInfo = packageManager.getPackageInfo(ResortApp.packageName!!, PackageManager.GET_META_DATA)
            ResortApp.appVersionName = packageInfo.versionName ?: "Unknown"
            // toInt keeps only the low 32 bits of the long version code. This value is compared
            // with the stored version at 186.
            ResortApp.appVersionCode = packageInfo.longVersionCode.toInt()
        } catch (error: PackageManager.NameNotFoundException) {
            // Only the name is reset here, so appVersionCode keeps whatever value it already held.
            ResortApp.appVersionName = "Unknown"
        }
        // The internal files directory is stored as cacheDir, so the OkHttp cache at 160 is placed
        // under it.
        ResortApp.cacheDir = resortApp.getFilesDir()
        val netCache = NetworkCache()
        netCache.entries = ArrayList()

        // The client is a static field, so it is built once per process and reused if create runs
        // again.
        if (NetworkCache.client == null) {
            val path = ResortApp.cacheDir.path
            val file = File(path, "okhttp3Cache")
            if (!file.exists()) {
                file.mkdir()
            }
            // 10 × 1024 × 1024 = 10,485,760 bytes of disk cache.
            val cache = okhttp3.Cache(file, 10L * 1024 * 1024)

            val restrictedSpec = ConnectionSpec.Builder(ConnectionSpec.RESTRICTED_TLS).allEnabledTlsVersions()
                .allEnabledCipherSuites().build()
            val modernSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).allEnabledTlsVersions()
                .allEnabledCipherSuites().build()
            val builder = OkHttpClient.Builder()
            // OkHttp tries these specs in list order, from restricted TLS through modern to
            // compatible, when it negotiates and falls back.
            val specs = Arrays.asList(restrictedSpec, modernSpec, ConnectionSpec.COMPATIBLE_TLS)

            builder.connectionSpecs(specs)
            builder.addNetworkInterceptor(UserAgentInterceptor())
            builder.cache(cache)
            NetworkCache.client = builder.build()
            // Caps the number of requests the dispatcher runs at the same time across all hosts.
            NetworkCache.client!!.dispatcher.maxRequests = 12

            Logger.getLogger(OkHttpClient::class.java.name).level = Level.FINE


        }


        // The empty cache object is published only after the shared client exists.
        ResortApp.networkCache = netCache
        // This block runs whenever the stored version differs from the installed one.
        if (KeyHelper.getInt("RT-CurrentAppVersion") != ResortApp.appVersionCode) {
            KeyHelper.onAppUpdated()

            try {
                // The !! calls throw if no client or cache is set. The exception is caught and
                // printed, so the update path continues.
                NetworkCache.client!!.cache!!.evictAll()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Setting this flag makes the season write at 227 happen on this launch.
            ResortConfig.debugLogging = true
            val lastReviewedDate = KeyHelper.getDate("RT-LastReviewedDate")

            if (null != lastReviewedDate) {
                val lastReviewedTime = lastReviewedDate.time
                // A review date older than 60 days is dropped. For example, a date 61 days ago
                // plus 60 days still lies before now, so the key is removed.
                if (60L * ResortApp.oneDayMillis + lastReviewedTime < System.currentTimeMillis()) {
                    KeyHelper.remove("RT-LastReviewedDate")
                }
            }
            KeyHelper.remove("RT-DeclinedToRate")
            // The next review check is set three days from now.
            KeyHelper.setDate("RT-ReviewCheckDate", Date(System.currentTimeMillis() + ResortApp.oneDayMillis * 3L))
        }

        // A null parse falls back to an empty Dictionary. A non-null result of another type makes
        // the as cast throw ClassCastException.
        ResortApp.configDictionary = GeoUtils.parseJson(KeyHelper.getString("RT-ConfigurationDictionary")) as Dictionary?
        if (ResortApp.configDictionary == null) {
            ResortApp.configDictionary = Dictionary()
        }
        val resortConfig = ResortConfig()

        // If the "Resort" plist yields null, the !! on the next lines throws.
        resortConfig.settings = GeoUtils.loadPlist( null, "Resort") as Dictionary?

        resortConfig.seasonal = resortConfig.settings!!.getBoolean("seasonsEnabled")
        resortConfig.useLogo = resortConfig.settings!!.getBoolean("logoEnabled")
        // The boolean under the "hemisphere" key is used directly as the southern flag.
        resortConfig.southern = resortConfig.settings!!.getBoolean("hemisphere")
        val timeZone = TimeZone.getTimeZone(resortConfig.settings!!.getString("timeZone"))
        // This changes the default zone for the whole process, so later Date formatting uses the
        // resort's zone. An unknown zone id resolves to GMT.
        TimeZone.setDefault(timeZone)
        resortConfig.zoneId = timeZone.toZoneId()
        DateUtils.zone = timeZone.toZoneId()
        GeoUtils.dateFormat.setTimeZone(timeZone)
        // Metres per degree of longitude at the resort's latitude
        resortConfig.unitScale = Math.abs(Math.cos(Math.toRadians((resortConfig.settings!!.get("latitude") as JsonNumber).doubleValue())) * 111111.0)

        // Records "1" when the resort is in season and "0" otherwise.
        if (ResortConfig.debugLogging) {
            KeyHelper.prefs
                .edit().putString("RT-ActiveSeason", (if (resortConfig.isInSeason()) 1 else 0).toString()).apply()
        }





        // The first load uses the stored season. If summerActive disagrees with isInSeason and the
        // user has not picked a season manually, the code stores "1" when summerActive is false,
        // or "0" otherwise, then reloads.
        resortConfig.loadResortData()
        ResortApp.resortManager = resortConfig
        if (resortConfig.summerActive != resortConfig.isInSeason() && !KeyHelper.getBoolean( "RT-ManualSeasonChange")) {
            KeyHelper.prefs
                .edit().putString("RT-ActiveSeason", (if (!ResortApp.resortManager!!.summerActive) 1 else 0).toString()).apply()

            ResortApp.resortManager!!.loadResortData()
        }
        ResortApp.fetchResortConfig()
        try {
            // A failed registration is only printed, so startup still finishes without network
            // callbacks.
            ResortApp.connectivityManager.registerDefaultNetworkCallback(ResortApp.networkCallback)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        ResortApp.appName = resortApp.getString(R.string.app_name)
        GeoUtils.initialize()


        // Must run before the getInstance calls below, which need an initialized default
        // FirebaseApp.
        FirebaseApp.initializeApp(ResortApp.appContext)
        val installations = FirebaseInstallations.getInstance()
        ResortApp.appCheck = FirebaseAppCheck.getInstance()
        ResortApp.firebaseAuth = FirebaseAuth.getInstance()
        ResortApp.analytics = FirebaseAnalytics.getInstance(resortApp)
        // Analytics collection follows the user's stored preference.
        ResortApp.analytics.setAnalyticsCollectionEnabled(KeyHelper.getBoolean( "RT-AnalyticsAllowed"))

        // Both calls complete asynchronously, so create returns before their results arrive.
        installations.id.addOnCompleteListener( LoggingCallback(18))
        ResortApp.ensureAuthenticated(false,  LoggingCallback(19))
        // App Startup caches this ResortApp as the result of this initializer.
        return resortApp
    }
}
