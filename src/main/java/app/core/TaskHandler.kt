/*
 * Bundles unrelated callback and helper roles into one class: the constructor used picks the role,
 * kind records it, and primary and secondary hold that role's two collaborators. The roles cover
 * gzip streaming, handling a JSON HTTP response, a binder service call, stack trace trimming,
 * opening a Room database under a file lock, a counting gate, trigger registration results and
 * caching fetched Crashlytics settings. Each method casts primary and secondary to the types its
 * own role expects, so it works only on an instance built by the matching constructor. HTTP
 * outcomes are not handled on the calling thread; they are posted as tasks to MainThread.handler.
 */
package app.core

import android.content.Context
import android.os.BaseBundle
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.util.SparseArray
import android.view.WindowInsetsController
import com.google.android.gms.measurement.internal.AttributeSource
import com.google.android.gms.auth.ServiceCaller
import com.google.android.gms.auth.GoogleAuthException
import com.google.android.gms.auth.ServiceLogger
import com.google.firebase.crashlytics.internal.settings.SettingsCallable
import com.google.firebase.crashlytics.internal.common.CommonUtils
import com.google.android.gms.internal.auth.zze
import com.google.android.gms.internal.measurement.zzda
import com.google.android.gms.internal.measurement.zzo
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.api.client.json.JsonFactory
import com.google.api.client.json.webtoken.JsonWebSignature
import com.google.api.client.json.webtoken.JsonWebToken
import com.google.api.client.util.StreamingContent
import com.google.firebase.crashlytics.internal.settings.SettingsController
import com.google.api.client.http.GZipEncoding
import config.DeferredConfig
import dblock.DbFileLock
import feed.FeedMode
import insets.InsetsConfig
import model.Dictionary
import com.google.android.gms.measurement.internal.AttributeStore
import com.google.firebase.crashlytics.internal.stacktrace.MiddleOutStrategy
import com.google.common.util.concurrent.FutureCallback
import com.google.android.gms.measurement.internal.Flags
import com.google.android.gms.measurement.internal.MeasurementService
import com.google.android.gms.measurement.internal.RetryTask
import com.google.android.gms.measurement.internal.ServiceLog
import com.google.android.gms.measurement.internal.TriggerFlags
import com.google.android.gms.measurement.internal.TriggerRegistrar
import com.google.android.gms.measurement.internal.TriggerRequest
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject
import androidx.room.RoomDatabase.JournalMode
import roomdb.OpenHelperConfig
import com.google.firebase.crashlytics.internal.settings.SettingsRequest
import com.google.firebase.crashlytics.internal.settings.SettingsCache
import com.google.firebase.crashlytics.internal.settings.SettingsFetcher
import androidx.sqlite.db.SupportSQLiteDatabase
import sqlite.DatabaseOpener
import sqlutil.PragmaUtils
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy
import streams.NoCloseOutputStream
import tasks.ErrorResponseTask
import util.StringBuilderUtil
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream
import java.nio.channels.FileChannel
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.GZIPOutputStream

/**
 * kind is read only by the JsonFactory constructor and toString; elsewhere the role is implied by
 * which method the caller invokes.
 */
class TaskHandler(val kind: Int) : Callback, DatabaseOpener, ServiceCaller, StreamingContent, zzo, AttributeSource, FutureCallback<Any?>,
    SuccessContinuation<Void?, Void?>, StackTraceTrimmingStrategy {
    /**
     * First collaborator of the current role, such as the lock path, the counter, the delegate
     * opener or the trigger request; untyped, so each user casts it.
     */
    @JvmField
    var primary: Any? = null
    /**
     * Second collaborator; in the lock-path role it starts null and later holds the open
     * FileChannel, so it can change after construction.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Only secondary is set; primary stays null.
     */
    constructor(other: Any?, kind: Int) : this(kind) {
        secondary = other
    }

    /**
     * Shape used by execute, which reads primary as a String and secondary as the Bundle sent with
     * the service call.
     */
    constructor(other: Any?, bundle: Bundle?, kind: Int) : this(kind) {
        primary = other
        secondary = bundle
    }

    /**
     * Argument order is swapped here: the first argument lands in secondary and the second in
     * primary.
     */
    constructor(other: Any?, other1: Any?, kind: Int) : this(kind) {
        secondary = other
        primary = other1
    }

    /**
     * primary holds the trimmers. The MiddleOutStrategy in secondary is applied only when the stack is
     * still too long after them.
     */
    constructor(traceHandlers: Array<StackTraceTrimmingStrategy>?) : this(20) {
        primary = traceHandlers
        secondary = MiddleOutStrategy(29)
    }

    /**
     * Lock-file role: "/data/app.db" becomes primary "/data/app.db.lck", and secondary stays null
     * until lockFile opens a channel.
     */
    constructor(path: String) : this(6) {
        primary = path + ".lck"
    }

    /**
     * Counting gate for tryAcquire and release: the count starts at 0 and the flag at false, so
     * acquisitions succeed until something sets the flag.
     */
    constructor(unused: DeferredConfig?) : this(5) {
        primary = AtomicInteger(0)
        secondary = AtomicBoolean(false)
    }

    /**
     * Used by writeTo: primary is the content to compress and secondary the encoding it was
     * created for.
     */
    constructor(writer: StreamingContent?, options: GZipEncoding) : this(8) {
        primary = writer
        secondary = options
    }

    /**
     * Wrapping opener for open: primary is the delegate that creates the connection and secondary
     * the configuration with the walEnabled and initializing flags.
     */
    constructor(config: OpenHelperConfig?, actual: DatabaseOpener) : this(3) {
        secondary = config
        primary = actual
    }

    /**
     * For kind 21 secondary is the payload class that parseSignedToken hands to the parser; any
     * other kind gets an empty HashSet instead.
     */
    constructor(factory: JsonFactory, kind: Int) : this(kind) {
        when (kind) {
            21 -> secondary = JsonWebToken.Payload::class.java
            else -> secondary = HashSet<Any>()
        }

        primary = factory
    }

    /**
     * Only the controller is kept; the insets config argument is ignored.
     */
    constructor(controller: WindowInsetsController?, unused: InsetsConfig?) : this(9) {
        primary = controller
    }

    /**
     * Compresses the content into the caller's stream; close on the GZIPOutputStream is what
     * writes the gzip trailer, so it must come after the content has written everything.
     */
    override fun writeTo(stream: OutputStream) {
        val options = secondary as GZipEncoding
        val content = primary as StreamingContent?
        val wrappedStream = NoCloseOutputStream(stream)
        val gZIPOutputStream = GZIPOutputStream(wrappedStream)
        content!!.writeTo(gZIPOutputStream)
        gZIPOutputStream.close()
    }

    /**
     * Parses the body as JSON and posts an ErrorResponseTask or a QueryResultTask to the main
     * thread. Any exception or OutOfMemoryError along the way, including a null body failing at
     * body!!, is caught by the outer handlers and posts PostedTask(10) instead.
     */
    override fun onResponse(call: Call, response: Response) {
        try {
            val body: ResponseBody? = response.body
            try {
                // string() reads the whole body, and the parse result must be a Dictionary or the
                // cast throws into the failure path.
                val responseJson = GeoUtils.parseJson(body!!.string()) as Dictionary
                val data = responseJson.get("data") as Dictionary?
                // A response counts as an error when it is not successful or the body has an
                // "errors" member, even if "data" is present.
                if (!response.isSuccessful || responseJson.map.containsKey("errors")) {
                    MainThread.handler.post(ErrorResponseTask(this, responseJson, response, 3, false))
                } else {
                    // The query text comes from the request dictionary in primary, not from the
                    // response.
                    val query = (primary as Dictionary).getString("query")
                    MainThread.handler.post(QueryResultTask(this, query, responseJson, data, response, 0))
                }
            } catch (e: Throwable) {
                // The body is closed before rethrowing, and a close error is attached as
                // suppressed so the original error is what propagates.
                if (body != null) {
                    try {
                        body.close()
                    } catch (e1: Throwable) {
                        e.addSuppressed(e1)
                    }
                }
                throw e
            }

            // On success the body is closed after the task is posted; the task holds the parsed
            // JSON, not the body.
            body!!.close()
        } catch (e: Exception) {
            MainThread.handler.post(PostedTask(10))
        } catch (e2: OutOfMemoryError) {
            MainThread.handler.post(PostedTask(10))
        }
    }

    /**
     * Network failures post the same PostedTask(10) as parse failures, so the main thread sees a
     * single failure signal.
     */
    override fun onFailure(call: Call, e: IOException) {
        MainThread.handler.post(PostedTask(10))
    }

    /**
     * Calls through the binder with the String in primary and the Bundle in secondary; on success
     * it returns null, since only the booleanResult flag matters.
     */
    override fun execute(binder: IBinder): Any? {
        val bundle: BaseBundle? = zze.zzb(binder).zzd(primary as String?, secondary as Bundle?)
        // A null bundle means the service call failed outright. A false booleanResult throws
        // GoogleAuthException with the "Error" text, which may be null.
        if (bundle == null) {
            ServiceLogger.logger.warn("Service call returned null.")
            throw IOException("Service unavailable.")
        }

        val errorMessage = bundle.getString("Error")
        if (!bundle.getBoolean("booleanResult")) {
            throw GoogleAuthException(errorMessage)
        }
        return null
    }

    /**
     * Stacks of at most 1024 frames are returned unchanged. Otherwise the loop runs only for index
     * 0, so only the first trimmer in primary is applied, and MiddleOutStrategy handles whatever
     * is still over 1024. Example: 3000 frames cut to 1500 by that trimmer go on to
     * MiddleOutStrategy, while 3000 cut to 800 are returned as they are.
     */
    override fun getTrimmedStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        if (elements.size <= 1024) {
            return elements
        }
        val trimmers = primary as Array<StackTraceTrimmingStrategy>
        var trimmedStack = elements
        for (i in 0 until 1) {
            val trimmer = trimmers[i]
            if (trimmedStack.size <= 1024) {
                break
            }
            trimmedStack = trimmer.getTrimmedStackTrace(elements)
        }

        return if (trimmedStack.size > 1024) {
            (secondary as MiddleOutStrategy).getTrimmedStackTrace(trimmedStack)
        } else trimmedStack
    }

    /**
     * Resolves the name to an absolute path unless it is ":memory:", then holds an in-process lock
     * for the whole open. The flag passed to DbFileLock is true only when walEnabled and
     * initializing are both false and the database is on disk; the owner's file channel is closed
     * whether setup succeeds or fails.
     */
    override fun open(fileName: String): SupportSQLiteDatabase {
        var name = fileName
        val config = secondary as OpenHelperConfig
        if (name != ":memory:") {
            name = config.configuration.context.getDatabasePath(name).absolutePath
        }

        val fileLock = DbFileLock(
            name,
            !config.walEnabled && !config.initializing && name != ":memory:"
        )

        // Taken before the file lock; every exit from open unlocks it, either at the lockFile
        // failure below or in the outer finally.
        val lock = fileLock.lock
        lock.lock()

        val owner = fileLock.owner
        if (owner != null) {
            try {
                owner.lockFile()
            } catch (e: Throwable) {
                lock.unlock()
                throw IllegalStateException(
                    "Unable to open database '$name'. Was a proper path / name used in Room's database builder?",
                    e
                )
            }
        }

        try {
            val db: SupportSQLiteDatabase
            try {
                // initializing is true only while migrate runs, so seeing it here means open was
                // re-entered during migration with the same config.
                if (config.initializing) {
                    throw IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?")
                }

                db = (primary as DatabaseOpener).open(name)
                // When walEnabled is false, migrate runs with initializing set, and the finally
                // clears it even if migration throws. Otherwise synchronous is set to NORMAL for
                // write-ahead logging and FULL for any other journal mode, then foreign keys are
                // set and onOpen is called.
                if (!config.walEnabled) {
                    try {
                        config.initializing = true
                        OpenHelperConfig.migrate(config, db)
                    } finally {
                        config.initializing = false
                    }
                } else {
                    if (config.configuration.journalMode == JournalMode.WRITE_AHEAD_LOGGING) PragmaUtils.execute(
                        db,
                        "PRAGMA synchronous = NORMAL"
                    ) else PragmaUtils.execute(
                        db,
                        "PRAGMA synchronous = FULL"
                    )

                    OpenHelperConfig.setForeignKeys(db)
                    config.callback.onOpen(db)
                }
            } catch (e: Throwable) {
                // The file lock is only held while the connection is being set up.
                if (owner != null) {
                    val channel = owner.secondary as FileChannel?
                    if (channel != null) {
                        try {
                            channel.close()
                        } finally {
                            owner.secondary = null
                        }
                    }
                }
                throw e
            }

            // The channel is closed on success too, so the file lock never outlives open; clearing
            // owner.secondary lets a later lockFile open a fresh channel.
            if (owner != null) {
                val channel = owner.secondary as FileChannel?
                if (channel != null) {
                    try {
                        channel.close()
                    } finally {
                        owner.secondary = null
                    }
                }
            }

            return db
        } finally {
            lock.unlock()
        }
    }

    /**
     * Returns true and increments the count unless the flag in secondary is set, in which case the
     * count is left alone; the check and increment share the instance monitor with release.
     */
    fun tryAcquire(): Boolean {
        synchronized(this) {
            if (!(secondary as AtomicBoolean).get()) {
                (primary as AtomicInteger).incrementAndGet()
                return true
            }
        }
        return false
    }

    /**
     * Forwards the event to the interceptor in primary. A RemoteException is logged as a warning
     * through the service's measurement logger and swallowed, and is dropped without logging when
     * that service has no measurement instance.
     */
    fun interceptEvent(origin: String?, name: String?, params: Bundle?, timestamp: Long) {
        try {
            (primary as zzda).zze(origin, name, params, timestamp)
        } catch (e: RemoteException) {
            val measurement = (secondary as AppMeasurementDynamiteService).measurementService
            if (measurement != null) {
                val logger = measurement.logger
                MeasurementService.checkInitialized(logger)
                logger.warnings.log(e, "Event interceptor threw exception")
            }
        }
    }

    @Throws(IOException::class)
    fun lockFile() {
        // Does nothing while a channel is already held, so repeated calls are harmless. Missing
        // parent directories are created first; any failure closes the stored channel, clears
        // secondary and rethrows as IllegalStateException, which leaves the next call free to
        // retry.
        val filePath = primary as String
        if ((secondary as FileChannel?) == null) {
            try {
                val lockFile = File(filePath)
                lockFile.parentFile?.mkdirs()
                val channel = FileOutputStream(lockFile).channel
                // Stored before locking so the catch block can close it if lock() throws.
                secondary = channel
                if (channel != null) {
                    // FileChannel.lock blocks until the exclusive lock can be acquired.
                    channel.lock()
                }
            } catch (e: Throwable) {
                val channel = secondary as FileChannel?
                channel?.close()
                secondary = null
                throw IllegalStateException("Unable to lock file: '$filePath'.", e)
            }
        }
    }

    /**
     * Only an instance built with kind 21 holds a Class in secondary; the token's payload is
     * parsed into that class.
     */
    @Throws(IOException::class)
    fun parseSignedToken(token: String): JsonWebSignature {
        return JsonWebSignature.parser(primary as JsonFactory)
            .setPayloadClass(secondary as Class<out JsonWebToken.Payload>?).parse(token)
    }

    /**
     * Undoes one successful tryAcquire; a count below zero after the decrement means release ran
     * more often than tryAcquire succeeded, and it throws.
     */
    fun release() {
        synchronized(this) {
            (primary as AtomicInteger).decrementAndGet()
            if ((primary as AtomicInteger).get() < 0) {
                throw IllegalStateException("Unbalanced call to unblock() detected.")
            }
        }
    }

    /**
     * Records the request's source id with its timestamp, replacing any earlier timestamp for that
     * id, then sends all stored pairs as two parallel arrays in one Bundle. Example: entries {3:
     * 100, 7: 250} become uriSources [3, 7] and uriTimestamps [100, 250], in the sparse array's
     * ascending key order.
     */
    fun saveTriggerSources() {
        val service = (secondary as TriggerRegistrar).measurement as MeasurementService
        val store = service.store
        MeasurementService.requireStore(store)

        val sources = store.entries() as SparseArray<Any?>
        val request = primary as TriggerRequest
        sources.put(request.sourceId, request.timestamp)

        val store1 = service.store
        MeasurementService.requireStore(store1)

        val uriSources = IntArray(sources.size())
        val uriTimestamps = LongArray(sources.size())
        var i = 0
        while (i < sources.size()) {
            uriSources[i] = sources.keyAt(i)
            // Every stored value must be a Long or this cast throws.
            uriTimestamps[i] = sources.valueAt(i) as Long
            ++i
        }

        val bundle = Bundle()
        bundle.putIntArray("uriSources", uriSources)
        bundle.putLongArray("uriTimestamps", uriTimestamps)
        store1.sender.send(bundle)
    }

    /**
     * Resets the registrar, clears busy, then classifies the failure and either queues the
     * request, schedules a delayed retry or drops it.
     */
    override fun onFailure(throwable: Throwable) {
        val request = primary as TriggerRequest
        val registrar = secondary as TriggerRegistrar
        registrar.resetState()
        registrar.busy = false
        val service = registrar.measurement as MeasurementService
        val flags: Flags = service.flags
        val logger: ServiceLog = service.logger
        // 1: retriable error, 2: retry with a delay, 3: drop the URI
        var outcome = 2

        // Without the retry flag, or with a null message, outcome stays 2. IllegalStateException,
        // a message mentioning garbage collection, or ServiceUnavailableException give 1, also
        // setting waitingForBackground when the message contains Background; a SecurityException
        // whose message does not end in READ_DEVICE_CONFIG gives 3; anything else keeps 2.
        if (flags.isFlagEnabled(null as String?, TriggerFlags.REGISTER_RETRY)) {
            val message = throwable.message
            registrar.waitingForBackground = false
            if (message != null) {
                if (throwable !is IllegalStateException && !message.contains("garbage collected")
                    && throwable.javaClass.simpleName != "ServiceUnavailableException"
                ) {
                    if (throwable is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                        outcome = 3
                    }
                } else {
                    if (message.contains("Background")) {
                        registrar.waitingForBackground = true
                    }
                    outcome = 1
                }
            }
        }

        // The decrement maps outcomes 1, 2 and 3 to branches 0, 1 and else.
        when (--outcome) {
            0 -> {
                MeasurementService.checkInitialized(logger)
                logger.warnings.error(
                    "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable",
                    ServiceLog.sanitize(service.appInfo().appId()),
                    ServiceLog.sanitize(throwable.toString()),
                )

                // Queues the request again with the backoff reset to 1 and schedules nothing
                // itself.
                registrar.retryCount = 1
                registrar.pendingTriggers().add(request)
            }

            1 -> {
                registrar.pendingTriggers().add(request)
                // retryCount is the delay in seconds and doubles after each scheduled retry. Once
                // it exceeds MAX_RETRY the request stays queued, no retry is scheduled and the
                // count resets to 1; with a limit of 8, retries wait 1, 2, 4 and 8 seconds and the
                // fifth failure only logs.
                if (registrar.retryCount > TriggerFlags.MAX_RETRY.get(null as String?) as Int) {
                    registrar.retryCount = 1
                    MeasurementService.checkInitialized(logger)
                    logger.warnings.error(
                        "registerTriggerAsync failed. May try later. App ID, throwable",
                        ServiceLog.sanitize(service.appInfo().appId()),
                        ServiceLog.sanitize(throwable.toString()),
                    )
                } else {
                    MeasurementService.checkInitialized(logger)
                    logger.warnings.warn(
                        "registerTriggerAsync failed. App ID, delay in seconds, throwable",
                        ServiceLog.sanitize(service.appInfo().appId()),
                        ServiceLog.sanitize(registrar.retryCount.toString()),
                        ServiceLog.sanitize(throwable.toString()),
                    )

                    val delayMillis = registrar.retryCount * 1000L
                    // The RetryTask is created once and reused for every later retry.
                    if (registrar.retryTask == null) {
                        registrar.retryTask = RetryTask(registrar, service, 1)
                    }

                    registrar.retryTask!!.schedule(delayMillis)
                    registrar.retryCount = registrar.retryCount + registrar.retryCount
                }
            }

            else -> {
                MeasurementService.checkInitialized(logger)
                logger.errors.error(
                    "registerTriggerAsync failed. Dropping URI. App ID, Throwable",
                    ServiceLog.sanitize(service.appInfo().appId()),
                    throwable,
                )

                // Dropping still records the source timestamp, then resets the backoff and calls
                // scheduleNext.
                this.saveTriggerSources()
                registrar.retryCount = 1
                registrar.scheduleNext()
            }
        }
    }

    /**
     * Looks up the map stored under the key in primary and returns its entry for key. Returns null
     * when either lookup misses, and also when key is present with a null value.
     */
    override fun zza(key: String?): String? {
        val match = (secondary as AttributeStore).values[primary as String?] as Map<String?, Any?>?

        return if (match != null && match.containsKey(key)) {
            match[key] as String?
        } else null
    }

    /**
     * Resets registrar state, records the source timestamp, clears busy and the backoff, logs the
     * URI, then calls scheduleNext.
     */
    override fun onSuccess(result: Any?) {
        val registrar = secondary as TriggerRegistrar

        registrar.resetState()
        saveTriggerSources()
        registrar.busy = false
        registrar.retryCount = 1
        val logger = (registrar.measurement as MeasurementService).logger
        MeasurementService.checkInitialized(logger)
        logger.info.log((primary as TriggerRequest).uri, "Successfully registered trigger URI")
        registrar.scheduleNext()
    }

    /**
     * Runs the settings fetch on the fetcher's executor and blocks on get() for its JSON; an
     * exception from the fetch propagates out of then. A null result leaves cache, preferences and
     * settings untouched, and either way the returned task is already complete with null.
     */
    override fun then(result: Void?): Task<Void?> {
        val controller = secondary as SettingsController
        val settingsJson = (primary as SettingsFetcher).executorHolder.executor
            .submit(SettingsCallable(this, 3) as Callable<Any?>).get() as JSONObject?

        if (settingsJson != null) {
            val fetchedSettings = (controller.settingsJsonParser as SettingsCache).build(settingsJson)
            val cache = controller.cachedSettingsIo as SettingsCache
            val expiresAt = fetchedSettings.expiresAt
            // Level 2 is Log.VERBOSE, matching the Log.v call.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null)
            }

            var writer: FileWriter? = null
            try {
                // expires_at is put into the JSON before writing, so the cache file and the later
                // log both carry the computed expiry; write errors are only logged and the
                // settings are still applied below.
                settingsJson.put("expires_at", expiresAt)
                writer = FileWriter(cache.cacheFile as File)
                writer.write(settingsJson.toString())
                writer.flush()
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e)
            } finally {
                CommonUtils.closeOrLog(writer, "Failed to close settings writer.")
            }

            SettingsController.logSettings(settingsJson, "Loaded settings: ")
            val instanceId = (controller.settingsRequest as SettingsRequest).instanceId
            val editor = (controller.context as Context)
                .getSharedPreferences("com.google.firebase.crashlytics", 0).edit()
            // apply writes the instance id in the background. The settings reference and the
            // pending task then receive the new settings, and trySetResult does nothing if that
            // task is already complete.
            editor.putString("existing_instance_identifier", instanceId)
            editor.apply()
            (controller.settings as AtomicReference<Any?>).set(fetchedSettings)
            ((controller.settingsTask as AtomicReference<*>).get() as TaskCompletionSource<Any?>).trySetResult(fetchedSettings)
        }

        return Tasks.forResult(null)
    }

    /**
     * Only kind 12 has a custom form: modes[0] through modes[8], each followed by a space, inside
     * brackets, then the FeedMode itself, so modes must hold at least nine entries.
     */
    override fun toString(): String {
        when (kind) {
            12 -> {
                val feedMode = primary as FeedMode?
                var text = "[ "
                if (feedMode != null) {
                    for (i in 0 until 9) {
                        text = StringBuilderUtil.startBuilder(text).append((primary as FeedMode).modes[i]).append(" ")
                            .toString()
                    }
                }
                return StringBuilderUtil.joinBuilder(text, "] ").append(primary as FeedMode?).toString()
            }

            else -> return super.toString()
        }
    }
}
