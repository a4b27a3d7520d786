package app.core

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import model.Dictionary
import com.google.ar.core.ArCoreApk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.welriria.FALLSCREEK.R
import com.welriria.apis.AccessDialogFragment
import com.welriria.apis.DialogButtonListener
import com.welriria.apis.OnboardingHost
import com.welriria.apis.AccessEmailCallback
import com.welriria.apis.SpinnerFragment
import com.google.firebase.appcheck.FirebaseAppCheck
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import storage.DataSource
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Call
import app.main.MainActivity
import callbacks.AuthCallback

/**
 * Holds app-wide state in its companion and tracks the host MainActivity and the currently resumed
 * activity.
 */
class ResortApp(base: Context) : ContextWrapper(base),
        androidx.lifecycle.DefaultLifecycleObserver,
        Application.ActivityLifecycleCallbacks {

    /**
     * pushRegistered is a static flag, so push registration and geofence setup run once per
     * process. TicketManager is only created when resortId equals 17.
     */
    override fun onCreate(owner: androidx.lifecycle.LifecycleOwner) {
        if (!pushRegistered) {
            val pushManager = PushwooshManager.getInstance()
            pushManager.pushwoosh.registerForPushNotificationsWithoutPermission(
                    PushResultCallback(pushManager, 1) as com.pushwoosh.function.Callback<String, Exception>)
            if (resortId == 17)
                TicketManager.getInstance()
            GeofenceManager.getInstance().registerGeofences()
            pushRegistered = true
        }
    }

    override fun onStop(owner: androidx.lifecycle.LifecycleOwner) {
        appForeground = false
        // Clears app state before the background broadcast, so receivers see the cleared state.
        AppState.getInstance().setTrackingFlags(18)
        broadcastAction(".appToBackground")
    }

    override fun onStart(owner: androidx.lifecycle.LifecycleOwner) {
        appForeground = true
        AppState.getInstance().resume()
        // A data source is chosen only once the first-run key exists and none has been selected
        // yet.
        if (KeyHelper.prefs.contains("RT-CloudFirstRun") && dataSource == null)
            selectDataSource(KeyHelper.getInt("RT-UseCloud"))
        GeofenceManager.getInstance().registerGeofences()
        broadcastAction(".appToForeground")
    }

    override fun onPause(owner: androidx.lifecycle.LifecycleOwner) {
        visibleFlag = false
    }

    // Activity callbacks
    override fun onActivityCreated(activity: Activity,
                                   savedInstanceState: Bundle?) {
        if (activity is MainActivity)
            hostActivity = activity
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The identity check keeps a later activity's reference when an earlier one is destroyed
        // after it.
        if (resumedActivity === activity)
            resumedActivity = null

        if (activity is MainActivity)
            hostActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivityPostResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {
        if (resumedActivity === activity)
            resumedActivity = null
    }

    override fun onActivityStarted(activity: Activity) {

        // Version and email prompts only appear when the host MainActivity starts.
        if (activity === hostActivity) {

            // If application was updated, show upgrade screen
            if (KeyHelper.getInt("RT-CurrentAppVersion") != appVersionCode) {
                // The flag tells onboarding whether a version was stored before, which separates
                // an upgrade from a first install.
                val fragment = OnboardingHost.create(KeyHelper.prefs.contains("RT-CurrentAppVersion"))
                if (fragment != null) {
                    hostActivity?.pushFragment(fragment, "obvc")
                    KeyHelper.setDate("RT-LastOnboardingDate", fragment.onboardingDate)
                }

                // Save the app version
                KeyHelper.putInt(appVersionCode, "RT-CurrentAppVersion")

                KeyHelper.remove("RT-ConfigurationValidDate")
                // Returning here means the email prompt waits for a later start.
                return
            } else if (resortManager.settings.get(
                            "addressCollectionDictionary") as Dictionary? != null && !GeoUtils.isSameDay(null,
                            KeyHelper.getDate("RT-EmailCheckDate"))) {
                // The prompt is skipped once the stored flag is true. The check date is not
                // updated here.
                val providedAccessEmail = KeyHelper.getBoolean("RT-ProvidedAccessEmail")
                if (!providedAccessEmail) {
                    val fragment = AccessDialogFragment()
                    val bundle = Bundle()
                    fragment.arguments = bundle
                    bundle.putString("pageTitle", "")
                    hostActivity?.pushFragment(fragment, "dialog")
                }
            }

        }

    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        // Handle to the singleton application
        @JvmField
        var instance: ResortApp? = null

        // The context of the application that shouldn't be tied to an Activity
        lateinit var appContext: Context
        lateinit var resources: Resources

        // Application shared data
        lateinit var analytics: FirebaseAnalytics
        lateinit var appCheck: FirebaseAppCheck
        @JvmField
        var firebaseAuth: FirebaseAuth? = null

        lateinit var resortManager: ResortConfig
        @JvmField
        var dataSource: DataSource? = null

        lateinit var broadcaster: LocalBroadcastManager
        lateinit var connectivityManager: ConnectivityManager
        lateinit var networkCache: NetworkCache

        var urlScheme = ""
        @JvmField
        var authId = ""
        @JvmField
        var appVersionName = ""
        @JvmField
        var appName = ""
        @JvmField
        var configCall: Call? = null
        @JvmField
        var authCall: Call? = null

        var appVersionCode = 0
        var buildTag: String? = null
        @JvmField
        var packageName: String? = null
        @JvmField
        var apiBaseUrl: String?= null
        var pushRegistered = false
        @JvmField
        var isTablet = false
        var visibleFlag = true
        @JvmField
        var driveUploadPending = false
        @JvmField
        var stravaEnabled = false
        @JvmField
        var leaderboardEnabled = false
        @JvmField
        var appForeground = false
        @JvmField
        var trackingEnabled = false
        var isUpdating = false
        @JvmField
        var locationAllowed = false
        @JvmField
        var newTrackParameters = false
        @JvmField
        var baseAreaAlerts = false
        @JvmField
        var arSupported = false

        lateinit var cacheDir: File

        @JvmField

        var configDictionary: Dictionary? = null

        @JvmField

        val transparentDrawable = ColorDrawable(Color.TRANSPARENT)

        var spinnerFragment: SpinnerFragment? = null

        /**
         * 1000 × 60 × 60 × 24 = 86,400,000 ms.
         */
        const val oneDayMillis = 1000 * 60 * 60 * 24L

        @JvmField

        var resortId: Int = 1
        @JvmField
        var density = 0f
        @JvmField
        var screenWidth = 0f

        /**
         * Volatile so a write on one thread is seen by the others.
         */
        @Volatile
        @JvmField
        var networkAvailable = false
        @JvmField
        var hostActivity: MainActivity? = null
        var resumedActivity: Activity? = null

        @JvmField

        val mainHandler = Handler(Looper.getMainLooper())
        val networkCallback = NetworkAvailabilityCallback()

        /**
         * Mode 1 always opens the storage prompt. Otherwise, being offline or the first-run flag
         * switches to the device source. For example, mode 0 while offline selects the device.
         */
        @JvmStatic
        fun selectDataSource(mode: Int) {
            if (mode != 1 && (!isNetworkAvailable() || KeyHelper.getBoolean("RT-CloudFirstRun"))) {
                // A previous source other than the device is closed first. The device singleton is reused
                // rather than recreated.
                if (dataSource != null && dataSource!!.javaClass !== DeviceDataSource::class.java) {
                    dataSource?.close()
                }
                if (DeviceDataSource.instance == null)
                    DeviceDataSource.instance = DeviceDataSource()
                dataSource = DeviceDataSource.instance
                dataSource?.enabled = false
                // Saved as the string "0" because it is read back with getStringAsInt.
                KeyHelper.prefs.edit().putString("RT-UseCloud",
                        Integer.toString(0)).apply()
                DataSource.notifyChanged()
            } else {
                DriveMirrorManager.getInstance().showStoragePrompt()
            }
        }
        
        // Resets all stateful singletons and clears FEED cache
        @JvmStatic
        fun resetAppState() {
            resortManager.loadResortData()
            KeyHelper.reset()
            GeoUtils.clearCache()

            val cache = networkCache
            val client = NetworkCache.client!!

            // Queued and running OkHttp calls are cancelled before the entries that reference them
            // are dropped.
            client.dispatcher.cancelAll()

            // Executors are shut down, and references to the calls are dropped
            cache.entries.forEach({entry -> val conn = entry["connection"]
                if (conn is ExecutorService)
                    conn.shutdownNow()
            })
            // Assigning a new list leaves the old entry maps, and their queued delegates, out of
            // reach without notifying them.
            cache.entries = ArrayList()

            try {
                client.cache!!.evictAll()
            } catch (ex: Exception) {
                // A failure here is printed so that the season broadcast and refresh still run.
                ex.printStackTrace()
            }

            broadcastAction(".switchSeason")
            AppState.getInstance().refresh(31)

            TrackLogManager.instance.refreshLogs()
        }

        // Shows an alert dialog for no network connection
        @JvmStatic
        fun showNoInternetAlert(title: String?) {
            val activity = hostActivity
            // Off the main thread, or with no host activity, nothing is shown.
            if (activity != null && Looper.getMainLooper().isCurrentThread) {

                val alertDialogBuilder = AlertDialog.Builder(activity, R.style.DialogTheme)
                val titledBuilder = alertDialogBuilder.setTitle(title)
                titledBuilder.setIcon(R.drawable.ic_dialog_alert)
                titledBuilder.setMessage("There is no internet connection")
                titledBuilder.setNegativeButton("OK", DialogButtonListener(22))

                activity.showDialog(alertDialogBuilder.create(), "ReachableAlert", true, true)
            }
        }

        // Ensure that API service is authenticated before performing a call that requires it
        // @param override - true to reauthenticate even if valid token exists
        // @param callback - AuthCallback for API access
        @JvmStatic
        fun ensureAuthenticated(override: Boolean, callback: AuthCallback?) {
            // If the token or its date is missing, or the date fails to parse, tokenExpiry stays null
            // and authentication runs.
            val idToken: String? = KeyHelper.getString("RT-AppAuthToken")
            val authDate: String? = KeyHelper.getString("RT-AppAuthTokenDate")
            var tokenExpiry: Date? = null
            if (idToken != null && authDate != null) {
                tokenExpiry = DateUtils.parseIsoDate(authDate)
            }

            // The stored date is the token's expiration: it is valid until then.
            if (override || idToken == null || tokenExpiry == null || !tokenExpiry.after(Date())) {
                // The App Check token signs the authentication request.
                appCheck.getAppCheckToken(false).addOnCompleteListener(AuthTaskListener(callback, 0))
            } else {
                // When the token is still valid, the callback gets two nulls.
                callback?.onResult(null, null)
            }
        }

        // Authenticate the user with the APIs
        // @param signature - The signature header to be sent with the request, or null
        // @param callback - Completion handler.
        @JvmStatic
        fun authenticate(signature: String?, callback: AuthCallback?) {
            // While a call is pending, this returns without invoking the callback.
            if (authCall != null)
                return

            var serviceURL = "https://api.skiapp.example/api/v1/auth"

            val resortId = resortManager.getResortId()
            // The result has the form ".../auth?app_id=<contacts id>&auth_id=<authId>".
            serviceURL += "?app_id=$resortId&auth_id=$authId"
            var headers: Headers? = null
            if (signature != null) {
                headers = Headers.Builder().add("RT-Signature", signature).build()
            }

            // An empty JSON body is posted
            val emptyBody = ""

            val request = Request.Builder().url(serviceURL)
                    .method("POST",
                            emptyBody.toRequestBody(("application/json;charset=UTF-8").toMediaType()))
            if (headers != null)
                // headers() replaces every header already on the builder.
                request.headers(headers)

            // Null when the request could not be enqueued, so a later call can try again.
            authCall = NetworkCache.fetchQuietly(request.build(), ApiCallback(callback, 0))
        }

        // The web page in front (cleared when it pauses) and the push notification still to be shown
        @JvmStatic
        var activeController: Any? = null
        @JvmStatic
        var pendingNotification: Any? = null

        // Announces that the resort data has been (re)loaded
        @JvmStatic
        fun refresh() {
            broadcastAction(AppState.MANAGER_READY_ACTION)
        }

        // Sends a Broadcast Action intent
        // @param Action string to be included in Intent
        @JvmStatic
        fun broadcastAction(action: String) {
            broadcastIntent(action, -1, null)
        }

        // Sends an intent to the Broadcast Manager, optionally including an integer
        // or serializable as an intent extra
        // @param action - The action identifier to be included in the intent
        // @param integerValue - The value to be included with the key noteIndex, or -1
        // @param tag - The value to be included with the key noteTag
        @JvmStatic
        fun broadcastIntent(action: String, integerValue: Int, tag: Serializable?) {
            val intent = Intent(action)
            // noteIndex is always present, and -1 means no value.
            intent.putExtra("noteIndex", integerValue)
            if (tag != null)
                intent.putExtra("noteTag", tag)
            // Receivers run at once, on this thread.
            broadcaster.sendBroadcastSync(intent)
        }

        fun checkArAvailability() {
            val availability = ArCoreApk.getInstance().checkAvailability(appContext)
            // The check repeats every 200 ms while the result is transient. arSupported reflects
            // the latest result, even a transient one.
            if (availability.isTransient) {
                // Query again after 200ms while the state is transient.
                mainHandler.postDelayed({ checkArAvailability() }, 200)
            }
            // A supported device is still excluded when resortId is 10 or 18.
            arSupported = availability.isSupported
                    && resortId != 10
                    && resortId != 18
        }

        // Returns true if network connection is available
        @JvmStatic
        fun isNetworkAvailable(): Boolean {
            // This only checks that a default network exists, not that it reaches the internet.
            return connectivityManager.activeNetwork != null
        }

        // Loads the application-wide configuration
        // @param String containing configurations JSON

        @JvmStatic

        fun loadConfiguration(utf8Str: String) {
            try {
                // Output that is not an object, or a parse error, leaves the previous
                // configuration in place.
                val dict = GeoUtils.parseJson(utf8Str) as Dictionary?

                if (dict != null) {
                    configDictionary = dict
                    KeyHelper.putString("RT-ConfigurationDictionary", utf8Str)
                    // The raw string is stored as given, and the valid date is reset to null.
                    KeyHelper.setDate("RT-ConfigurationValidDate", null)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Sets the shortcuts visible when users long-press the application icon
        // @param array containing application origin shortcuts
        fun addAppShortcuts(vararg shortcuts: ShortcutInfoCompat) {
            // Copied into a mutable list so the update shortcut can be appended after the caller's
            // shortcuts.
            val result = ArrayList(Arrays.asList(*shortcuts))

            val context = appContext
            // build() throws when the label is empty or there is no intent.
            val updateShortcut = ShortcutInfoCompat.Builder(context, "id1")
                    .setShortLabel("Check for Update")
                    .setIcon(IconCompat.createWithResource(context,
                    R.drawable.square_and_arrow))
                    .setIntents(
                    arrayOf(Intent(Intent.ACTION_VIEW, Uri.parse(getStringByName("app_urlScheme")
                            + "://shortcut/update")))).build()
            result.add(updateShortcut)

            // Perform the update in a background thread
            Executors.newSingleThreadExecutor().execute { ShortcutManagerCompat.setDynamicShortcuts(context, result) }
        }

        @JvmStatic

        fun showWarningAlert(iconId: Int, title: String, msg: String?) {
            val activity = hostActivity
            if (activity != null) {
                val alertDialogBuilder = AlertDialog.Builder(activity, R.style.DialogTheme)
                val titledBuilder = alertDialogBuilder.setTitle(title)
                // An iconId of 0 or less falls back to the standard alert icon.
                val id = if (iconId > 0) iconId else R.drawable.ic_dialog_alert
                titledBuilder.setIcon(id)
                titledBuilder.setNegativeButton("OK", DialogButtonListener(21))

                if (msg != null)
                    alertDialogBuilder.setMessage(msg)

                activity.showDialog(alertDialogBuilder.create(), "WarnAlert", false, false)
            }
        }

        // Shows an alert dialog representing an error
        // @param exception - An exception containing a message and cause
        @JvmStatic
        fun showErrorAlert(e: Exception) {
            val activity = hostActivity
            if (activity != null) {
                val alertDialogBuilder = AlertDialog.Builder(activity, R.style.DialogTheme)
                // The title is the exception's message, and the body comes only from its cause.
                val titledBuilder = alertDialogBuilder.setTitle(e.message)
                titledBuilder.setIcon(R.drawable.ic_dialog_alert)
                titledBuilder.setNegativeButton("OK", DialogButtonListener(20))

                if (e.cause != null) {
                    val detailMessage = e.cause!!.message
                    alertDialogBuilder.setMessage(detailMessage)
                }
                activity.showDialog(alertDialogBuilder.create(), "ErrorAlert", false, false)
            }
        }


        @JvmStatic


        fun showToast(gravity: Int, msg: String) {
            val activity = hostActivity
            if (activity != null) {
                val text = Html.fromHtml("<font color='#ff0000' size='+2'><b>$msg</b></font>",
                        Html.FROM_HTML_MODE_LEGACY)
                val toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT)

                // A gravity of 0 or less keeps the toast's default position.
                if (gravity > 0)
                    toast.setGravity(gravity, 0, 0)
                toast.show()
            }
        }

        // Shows a dialog alert to receive confirmation to enable the tracker
        // or cancel.
        // @param title - The dialog title
        // @param msg - The detail message that prompts for enabling
        // @param btnNameConfirm - The caption to appear on the positive button
        // @param btnNamecancel - The caption to appear on the negative button, or null for none
        // @param confirmTag - The tag identifying the confirm callback
        // @param cancelTag - The tag identifying the cancel callback

        @JvmStatic

        fun showTrackingAlert(title: String,
                              msg: String?,
                              btnNameConfirm: String,
                              btnNamecancel: String?,
                              confirmTag: String,
                              cancelTag: String?) {
            val activity = hostActivity
            if (activity != null) {

                val alertDialogBuilder = AlertDialog.Builder(activity, R.style.DialogTheme)

                alertDialogBuilder.setIcon(R.mipmap.ic_launcher)
                alertDialogBuilder.setTitle(title).setMessage(msg)
                alertDialogBuilder.setPositiveButton(btnNameConfirm, AlertButtonListener(confirmTag, 0))

                if (btnNamecancel != null)
                    // cancelTag is only used when a cancel caption is given.
                    alertDialogBuilder.setNegativeButton(btnNamecancel, AlertButtonListener(cancelTag, 1))

                activity.showDialog(alertDialogBuilder.create(), "TrackingAlert", false, true)
            }
        }

        // Shows a spinner with the given message, or removes it when the message is null
        @JvmStatic
        fun toggleSpinner(message: String?) {
            val activity = hostActivity
            if (activity != null) {
                val manager = activity.supportFragmentManager
                if (message != null) {
                    // The spinner is only added while the app is in the foreground and none is
                    // showing. A second message does not replace the text already shown.
                    if (spinnerFragment == null && appForeground) {
                        val transaction = manager.beginTransaction()
                        spinnerFragment = SpinnerFragment()
                        spinnerFragment!!.arguments = Bundle()
                        spinnerFragment!!.message = message
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                                android.R.anim.fade_in, android.R.anim.fade_out)
                        transaction.add(R.id.spinnerContainer, spinnerFragment!!, "spinner")
                        transaction.commitAllowingStateLoss()
                    }
                } else {
                    if (spinnerFragment != null) {
                        val spinner = spinnerFragment!!
                        val transaction = manager.beginTransaction()
                        transaction.remove(spinner)
                        transaction.commitAllowingStateLoss()
                        // Clearing the reference lets the next message create a fresh spinner.
                        spinnerFragment = null
                    }
                }
            }
        }

        // Method to facilitate non-context access to replaceable resources
        @JvmStatic
        fun getTintedDrawableByName(tint: Int, name: String?): Drawable? {
            val drawable: Drawable?
            val resId = getDrawableResId(name)
            // getIdentifier returns 0 for an unknown name, which yields null rather than an
            // exception.
            if (resId > 0) {
                drawable = instance!!.getDrawable(resId)
                drawable!!.mutate() // the tint stays on this drawable, not on every use of the resource
                drawable!!.colorFilter = BlendModeColorFilter(tint, BlendMode.SRC_ATOP)
            } else
                drawable = null
            return drawable
        }

        // Method to facilitate non-context access to replaceable resources
        @JvmStatic
        fun getDrawableByName(name: String?): Drawable? {
            val drawable: Drawable?
            val resId = getDrawableResId(name)
            if (resId > 0) {
                drawable = instance!!.getDrawable(resId)
            } else
                drawable = null
            return drawable
        }

        // Method to facilitate non-context access to replaceable resources
        @JvmStatic
        fun getStringByName(name: String): String {
            val resId = resources.getIdentifier(name, "string", packageName)
            // An unknown name is returned unchanged.
            return if (resId != 0) resources.getString(resId) else name
        }

        // Method to facilitate non-context access to replaceable resources
        @JvmStatic
        fun getTintedDrawable(drawableResId: Int, tint: Int): Drawable {
            val drawable = instance!!.getDrawable(drawableResId)
            drawable!!.mutate() // the tint stays on this drawable, not on every use of the resource
            drawable!!.colorFilter = BlendModeColorFilter(tint, BlendMode.SRC_ATOP)
            return drawable
        }

        @JvmStatic

        fun getDrawableResId(name: String?): Int {
            // The name is lowercased before lookup, so "Snow_Icon" finds "snow_icon". A null name
            // gives 0.
            return if (name != null) resources.getIdentifier(name.lowercase(),
                    "drawable",
                    packageName) else 0
        }

        fun fetchResortConfig() {
            // Only one configuration request runs at a time. Resetting to null on failure allows a
            // retry.
            if (configCall == null) {
                val configUrl = "https://config.skiapp.example/getResortConfig?resortId=${resortManager.getResortId()}"
                val callback = AccessEmailCallback(1)
                try {
                    val request = Request.Builder()
                            .url(configUrl)
                            .cacheControl(CacheControl.FORCE_NETWORK).build()
                    configCall = NetworkCache.enqueueRequest(0, request, callback)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    configCall = null
                }

            }
        }

        fun logGpsEvent(eventType:String) {
            val params = Bundle(1)
            params.putString("app_gps_event_type", eventType)
            logEvent(params, "app_gps_event")
        }

        @JvmStatic

        fun logEvent(params: Bundle?, eventName:String) {
            analytics.logEvent(eventName, params)
        }

        @JvmStatic

        fun logScreenView(className: String, name: String) {
            // Logs "screen_view" with the "screen_class" and "screen_name" parameter keys.
            val params = Bundle(2)
            params.putString("screen_class", className)
            params.putString("screen_name", name)
            logEvent(params, "screen_view")
        }
    }
}
