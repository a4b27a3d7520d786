/*
 * Receives broadcasts for many unrelated components, each registering its own instance with a
 * target object and an integer kind fixed at construction. onReceive switches on that kind, casts
 * the target to the type that kind expects, and calls into it depending on the intent action. Most
 * branches react to app-wide action strings such as ".appToForeground", ".networkOn",
 * ".switchSeason" and ".appTokenRenewed", while others interpret system battery, power-save and
 * storage broadcasts. Several branches read or write time and ETag values in KeyHelper to throttle
 * network requests, which they hand to NetworkCache with a callback that carries the target and a
 * numeric kind. The secondary constructor uses kind 18, which no case matches, so those instances
 * reach the final else branch.
 */
package com.welriria.cells

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.PowerManager

import com.google.android.gms.internal.measurement.zzqp
import app.core.InAppMessagePopup

import executors.ExecutorHolder

import ui.Loader

import java.util.Date
import java.util.concurrent.Executor

import callbacks.LoggingCallback
import androidx.media3.exoplayer.audio.AudioCapabilities
import androidx.media3.exoplayer.audio.AudioCapabilitiesReceiver

import okhttp3.Request

import androidx.work.Logger

import app.core.KeyHelper
import app.core.TicketManager
import app.core.EventManager
import app.core.TrailStatusService
import app.core.GeoUtils
import app.core.LeaderboardManager
import app.core.CamsManager
import app.core.CellData
import app.core.LiftStatusManager
import resort.ContactsChecker
import app.core.AppState
import app.core.TrackLogManager
import app.core.DriveMirrorManager
import app.core.HomeNoticeManager
import app.core.ResortApp
import app.core.NetworkCache
import app.core.ApiCallback
import app.core.PushwooshManager

import tasks.ContextTask

import com.google.android.gms.measurement.internal.FlagKeys
import com.google.android.gms.measurement.internal.MeasurementRunnable
import com.google.android.gms.measurement.internal.MeasurementService

import trackers.PowerStateTracker
import trackers.PowerTags
import trackers.BatteryTags
import trackers.StorageTags

import model.Dictionary
import callbacks.ETagCheckCallback

// Routes each broadcast to the handler that [kind] selects for [target].
class DispatchingReceiver(val target: Any, val kind: Int) : BroadcastReceiver() {

    /**
     * A kind paired with a target of the wrong type fails with a ClassCastException at the cast.
     * Branches that dereference intent with !! throw on a null intent; only the else branch checks
     * for null.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        when (kind) {
            // The intent is passed on unchanged, even when null, so any filtering by action
            // happens inside the cell.
            0 -> {
                (target as BaseCell).update(intent)
            }
            5 -> {
                val camsManager = target as CamsManager
                // Foreground and network-on both refetch the list, a season switch reloads
                // instead, and every other action is ignored.
                if (".appToForeground" == intent!!.action ||
                    ".networkOn" == intent.action
                ) {
                    camsManager.fetchCamsList()
                } else if (".switchSeason" == intent.action) {
                    camsManager.reload()
                }
            }
            4 -> {
                // Only the return to foreground shows the popup; other actions do nothing.
                if (".appToForeground" == intent!!.action) {
                    (target as InAppMessagePopup).show()
                }
            }
            6 -> {
                // Handles four actions: a foreground time refresh, a season switch, and two status
                // updates that copy live counts into the "liftsOpen", "trailsOpen" and
                // "trailsGroomed" key definitions.
                val cellData = target as CellData
                if (".appToForeground" == intent!!.action) {
                    cellData.onTimeUpdate(false)
                } else if (".switchSeason" == intent.action) {
                    cellData.onSeasonSwitch()
                } else if (LiftStatusManager.liftsUpdatedAction == intent.action) {
                    // The cast throws if the cell is missing or is not a Dictionary.
                    val openDefinition = cellData.keyDefinitions.getObject("liftsOpen") as Dictionary
                    // Only overwrite a value that is missing or came from an internal source.
                    if (!openDefinition.map.containsKey("value") ||
                        (openDefinition.map.containsKey("sourceKey") && openDefinition.getString("sourceKey").startsWith("internal"))
                    ) {
                        // Dictionary.put takes the value first and the key second.
                        openDefinition.put(LiftStatusManager.openLiftsValue, "value")
                    }
                    // This broadcast is sent whenever lifts update, even when the definition kept
                    // its existing value.
                    ResortApp.broadcastAction(CellData.valuesUpdatedAction)
                } else if (TrailStatusService.NOTE_TRAILS_UPDATED == intent.action) {
                    // Set when either trail definition is written; if both keep their existing
                    // values, no values-updated broadcast is sent.
                    var somethingHasChanged = false
                    val openDefinition = cellData.keyDefinitions.getObject("trailsOpen") as Dictionary
                    // Same rule as for lifts: a definition with a value and no sourceKey is kept,
                    // while one whose sourceKey starts with "internal" is overwritten with the
                    // current count.
                    if (!openDefinition.map.containsKey("value") ||
                        (openDefinition.map.containsKey("sourceKey") && openDefinition.getString("sourceKey").startsWith("internal"))
                    ) {
                        openDefinition.put(TrailStatusService.getInstance().openCount, "value")
                        somethingHasChanged = true
                    }
                    val groomedDefinition = cellData.keyDefinitions.getObject("trailsGroomed") as Dictionary
                    if (!groomedDefinition.map.containsKey("value") ||
                        (groomedDefinition.map.containsKey("sourceKey") && groomedDefinition.getString("sourceKey").startsWith("internal"))
                    ) {
                        groomedDefinition.put(TrailStatusService.getInstance().groomedCount, "value")
                        somethingHasChanged = true
                    }
                    if (somethingHasChanged) ResortApp.broadcastAction(CellData.valuesUpdatedAction)
                }
            }
            3 -> {
                // The sticky battery-style intent that is delivered right at registration sets
                // isInitialStickyBroadcast, so only later capability changes reach the watcher.
                if (!isInitialStickyBroadcast) {
                    val watcher = target as AudioCapabilitiesReceiver
                    watcher.onCapabilitiesChanged(
                        AudioCapabilities.fromIntent(context, intent, watcher.attributes, watcher.targetDevice)
                    )
                }
            }
            1 -> {
                // The intent is not inspected; the context and this receiver go to a ContextTask,
                // which runs on whatever thread the holder's executor chooses.
                val holder = target as ExecutorHolder
                (holder.executor as Executor).execute(ContextTask(11, context, this))
            }
            2 -> {
                // Any broadcast at all triggers a reload.
                val loader = target as Loader
                loader.reload()
            }

            9 -> {
                // Follows the same split as the cams branch: refresh without forcing on foreground
                // or network-on, and a season switch handler otherwise.
                val eventManager = target as EventManager
                if (".appToForeground" == intent!!.action ||
                    ".networkOn" == intent.action
                ) {
                    eventManager.refresh(false)
                } else if (".switchSeason" == intent.action) {
                    eventManager.onSeasonSwitch()
                }
            }

            8 -> {
                val driveMirror = target as DriveMirrorManager
                if (".networkOn" == intent!!.action) {
                    // With an account but no drive service, the service is built. With a service,
                    // an update is sent only after more than 60000 ms: if lastSyncDate.time is
                    // 1,000,000, a broadcast at 1,030,000 does nothing and one at 1,060,001 sends.
                    if (driveMirror.account != null && driveMirror.drive == null) {
                        driveMirror.buildDriveService()
                    } else if (driveMirror.drive != null && System.currentTimeMillis() > driveMirror.lastSyncDate.time + 60000L) {
                        driveMirror.sendUpdate()
                    }
                }
            }

            10 -> {
                val leaderboard = target as LeaderboardManager
                val action = intent!!.action
                if (".networkOn" == action) {
                    // Network-on is the point at which a pending log upload is retried.
                    leaderboard.uploadPendingLog()
                } else if (AppState.CUUserRestObjectUpdated == action) {
                    leaderboard.run {
                        // Uploads the current track log only for a user with an external id and
                        // with the bit of value 4 clear in trackingFlags; a null result from
                        // buildCurrentLog uploads nothing.
                        if (userExternalId != null && (AppState.getInstance().trackingFlags and 4) == 0) {
                            TrackLogManager.instance.buildCurrentLog()?.let {
                                leaderboard.uploadTrackLogs(it, false, null)
                            }
                        }
                    }
                } else if (".appToForeground" == action) {
                    with(leaderboard) {
                        if (userExternalId != null) {
                            // The profile is updated only when a stored device id exists and
                            // differs from the one in currentUserInfo, so an unchanged id sends no
                            // request.
                            KeyHelper.getString("RT-PushDeviceID").let {
                                if (it != null && it != currentUserInfo.getString("pushwoosh_user_id")) {
                                    updateProfile(null, LoggingCallback(27))
                                }
                            }
                        }
                        // Reset the daily sharing state once the stored reset day has passed.
                        if (!GeoUtils.isSameDay(null, KeyHelper.getDate("RT-SharingResetTime"))) {
                            // Storing the current time here makes it the new reference that the
                            // isSameDay check compares against on later foreground broadcasts.
                            AppState.getInstance().dailyShareCount = 0
                            lastSharedMembership = null
                            KeyHelper.setDate("RT-SharingResetTime", Date())
                        }
                    }
                }
            }

            12 -> {
                val state = target as AppState
                if (Intent.ACTION_BATTERY_CHANGED == intent!!.action) {
                    // EXTRA_PLUGGED of 0 means running on battery, and the level is then scaled to
                    // a fraction: level 45 with scale 100 gives 0.45. Any power source, or a
                    // missing extra (default -1), sets 1.0. resume runs in both cases.
                    if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == 0) {
                        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                        state.battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0).toFloat() / scale
                    } else {
                        state.battery = 1.0f
                    }
                    state.resume()
                } else if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED == intent.action) {
                    val powerManager = ResortApp.appContext.getSystemService(Context.POWER_SERVICE) as PowerManager
                    powerManager.locationPowerSaveMode
                    // Either the general saver or any location power-save mode other than 0 counts
                    // as on. The warning needs bit 4 or 8 of trackingFlags: flags 5 give 5 and 12
                    // = 4 and warn, while flags 3 give 0 and stay silent.
                    if (powerManager.isPowerSaveMode ||
                        powerManager.locationPowerSaveMode > 0
                    ) {
                        if ((state.trackingFlags and 0xc) > 0) {
                            state.showWarning("Battery Saver is on. Tracking and sharing are disabled when Battery Saver is on.")
                        }
                    } else {
                        // The suspended flags are restored only while the app is in the
                        // foreground, but they are cleared in either case, so a background clear
                        // leaves nothing for this path to restore later.
                        val old = state.suspendedFlags
                        if (old != 0) {
                            if (ResortApp.appForeground) state.restoreSharing(old)
                            state.suspendedFlags = 0
                        }
                    }
                }
            }

            13 -> {
                if (".appToForeground" == intent!!.action ||
                    ".networkOn" == intent.action
                ) {
                    val noticeManager = target as HomeNoticeManager
                    val date = KeyHelper.getDate("RT-LastNoticeCheck")
                    // Check at most once an hour, and never while a check is already running.
                    if ((date == null || System.currentTimeMillis() > date.time + 3600000L) &&
                        !noticeManager.shown && ResortApp.isNetworkAvailable()
                    ) {
                        // Set before the request is enqueued so that a second broadcast arriving
                        // while it is in flight does not start another.
                        noticeManager.shown = true
                        val builder = Request.Builder()
                        // The notice URL comes from formatting urlFormat with the current resort
                        // id.
                        builder.url(String.format(noticeManager.urlFormat, ResortApp.resortManager.getResortId()))
                        // With a stored ETag the request is conditional, so the server may answer
                        // 304 Not Modified instead of resending the body.
                        if (KeyHelper.prefs.contains("RT-LastNoticeETag")) {
                            builder.header("If-None-Match", KeyHelper.getString("RT-LastNoticeETag")!!)
                        }
                        val request = builder.build()
                        // The callback receives the manager itself, so the result is handled
                        // against the same object whose shown flag was set above.
                        val callback = ETagCheckCallback(noticeManager, 15)
                        NetworkCache.enqueue(request, callback)
                    }
                }
            }
            11 -> {
                val liftStatus = target as LiftStatusManager
                if (".appToForeground" == intent!!.action ||
                    ".networkOn" == intent.action ||
                    ".appTokenRenewed" == intent.action
                ) {
                    liftStatus.refreshIfDue(false)
                } else if (".switchSeason" == intent.action) {
                    liftStatus.loadCache()
                }
            }
            16 -> {
                val trailStatus = target as TrailStatusService
                if (".appToForeground" == intent!!.action ||
                    ".networkOn" == intent.action ||
                    ".appTokenRenewed" == intent.action
                ) {
                    trailStatus.refresh(false)
                } else if (".switchSeason" == intent.action) {
                    trailStatus.onSeasonSwitch()
                }
            }
            7 -> {
                if (".appToForeground" == intent!!.action) {
                    val contactsChecker = target as ContactsChecker
                    // Three gates must pass: no check already latched, network available, and no
                    // recent check time stored. The latch is set before enqueueing so repeated
                    // foregrounds do not duplicate the request.
                    if (!contactsChecker.latch) {
                        if (ResortApp.isNetworkAvailable()) {
                            if (!GeoUtils.isRecent(KeyHelper.getDate("RT-ContactsLastCheck"))) {
                                contactsChecker.latch = true
                                val requestBuilder = Request.Builder()
                                requestBuilder.url(contactsChecker.requestUrl)
                                // If-None-Match is added only when the checker holds an etag in
                                // memory and an ETag is also stored in preferences.
                                if (contactsChecker.etag != null && KeyHelper.prefs.contains(
                                        "RT-ContactsLastETag",
                                    )
                                ) requestBuilder.header(
                                    "If-None-Match",
                                    KeyHelper.getString("RT-ContactsLastETag")!!,
                                )
                                val request = requestBuilder.build()
                                val callback = ETagCheckCallback(contactsChecker, 13)
                                NetworkCache.enqueue(request, callback)
                            }
                        }
                    }
                }
            }

            14 -> {
                if (".appToForeground" == intent!!.action ||
                    ".networkOn" == intent.action ||
                    ".appTokenRenewed" == intent.action
                ) {
                    val pushManager = target as PushwooshManager
                    // At most one tags request per calendar day, judged by the stored check date,
                    // sent with the stored app auth token as a bearer token.
                    if (!GeoUtils.isSameDay(null, KeyHelper.getDate("RT-PushTopicsCheckDate"))) {
                        val requestBuilder = Request.Builder()
                        requestBuilder.url(pushManager.tagsPath)
                        requestBuilder.addHeader("Authorization", "Bearer " + KeyHelper.getString("RT-AppAuthToken"))
                        val request = requestBuilder.build()
                        NetworkCache.fetchQuietly(request, ApiCallback(pushManager, 4))
                    }
                }
            }

            15 -> {
                // The ticket list is persisted when the app moves to the background; other actions
                // are ignored.
                if (".appToBackground" == intent!!.action) {
                    val ticketManager = target as TicketManager
                    ticketManager.saveTicketList()
                }
            }

            17 -> {
                val tracker = target as PowerStateTracker
                // mode chooses which system broadcasts are interpreted: 0 covers power connection
                // and charging, 1 covers battery low or okay, and any other value covers storage
                // low or okay. A null action is skipped before logging.
                when (tracker.mode) {
                    0 -> {
                        val action = intent!!.action
                        if (action != null) {
                            Logger.get().debug(PowerTags.TAG, "Received $action")
                            when (action) {
                                // Disconnecting and discharging both report false, while
                                // connecting and charging report true; unlisted actions leave the
                                // state untouched.
                                Intent.ACTION_POWER_DISCONNECTED -> tracker.setState(false)
                                BatteryManager.ACTION_DISCHARGING -> tracker.setState(false)
                                BatteryManager.ACTION_CHARGING -> tracker.setState(true)
                                Intent.ACTION_POWER_CONNECTED -> tracker.setState(true)
                            }
                        }
                    }

                    1 -> {
                        if (intent!!.action != null) {
                            Logger.get().debug(BatteryTags.TAG, "Received " + intent.action)
                            when (intent.action) {
                                // Only the okay and low actions change state; any other action is
                                // logged and then ignored.
                                Intent.ACTION_BATTERY_OKAY -> tracker.setState(true)
                                Intent.ACTION_BATTERY_LOW -> tracker.setState(false)
                            }
                        }
                    }

                    else -> {
                        if (intent!!.action != null) {
                            Logger.get().debug(StorageTags.TAG, "Received " + intent.action)
                            when (intent.action) {
                                // Storage okay reports true and storage low reports false.
                                Intent.ACTION_DEVICE_STORAGE_OK -> tracker.setState(true)
                                Intent.ACTION_DEVICE_STORAGE_LOW -> tracker.setState(false)
                            }
                        }
                    }
                }
            }

            else -> {
                // Reached by kind 18 from the secondary constructor and by any other kind not
                // listed above. A null intent or null action logs a warning and returns instead of
                // throwing.
                val service = target as MeasurementService
                if (intent == null) {
                    val logger = service.logger
                    MeasurementService.checkInitialized(logger)
                    logger.warning.log("App receiver called with null intent")
                    return
                }
                val action = intent.action
                if (action == null) {
                    val logger = service.logger
                    MeasurementService.checkInitialized(logger)
                    logger.warning.log("App receiver called with null action")
                    return
                }

                when (action) {
                    "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                        zzqp.zza()
                        // Trigger notifications proceed only when the triggerNotifications flag is
                        // enabled. The logger and worker are each checked for initialization
                        // before they are used.
                        if (!service.config.isEnabled(null, FlagKeys.triggerNotifications)) {
                            return
                        }
                        val logger = service.logger
                        MeasurementService.checkInitialized(logger)
                        logger.verbose.log("App receiver notified triggers are available")
                        val worker = service.worker
                        MeasurementService.checkInitialized(worker)
                        worker.post(MeasurementRunnable(service, 6))
                    }

                    "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                        // Unlike the triggers action, the batches action has no flag check before
                        // its work is posted.
                        val logger = service.logger
                        MeasurementService.checkInitialized(logger)
                        logger.verbose.log("[sgtm] App Receiver notified batches are available")
                        val worker = service.worker
                        MeasurementService.checkInitialized(worker)
                        worker.post(MeasurementRunnable(this, 5))
                    }

                    else -> {
                        // Unrecognized actions are logged as warnings and otherwise ignored.
                        val logger = service.logger
                        MeasurementService.checkInitialized(logger)
                        logger.warning.log("App receiver called with unknown action")
                    }
                }
            }
        }
    }

    /**
     * Builds a receiver for a MeasurementService with kind 18, so every broadcast goes to the else
     * branch of onReceive.
     */
    constructor(service: MeasurementService) : this(service, 18)
}
