package app.core

import android.os.Handler
import android.os.Looper
import model.Dictionary
import network.CallbackWrapper
import network.ResponseCallback
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.regex.Pattern
import okhttp3.CacheControl
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Call
import callbacks.Delegate

// Manages a cache of network connections and data
class NetworkCache {

    /**
     * Each entry map holds the keys "url", "lastUpdate", "delegates" and, when present, "data",
     * "connection" and "loadError". There is one entry per URL, and entries are never removed
     * here.
     */
    lateinit var entries: ArrayList<HashMap<String, Any?>>

    /**
     * Finds the entry by a linear scan, or creates and registers one. A new entry is dated at the
     * epoch, so any cacheTime check treats it as stale. Repeated calls for the same URL return the
     * same map.
     */
    fun getEntry(url: String): HashMap<String, Any?> {
        for (entry in entries) {
            if (entry["url"] == url) return entry
        }
        val newEntry = HashMap<String, Any?>()
        newEntry["lastUpdate"] = Date(0)
        newEntry["url"] = url
        newEntry["delegates"] = ArrayList<Any?>()
        entries.add(newEntry)
        return newEntry
    }

    /**
     * A cacheTime of 0 or less skips the cached data. Exactly 0 also forces OkHttp to go to the
     * network. Delegates queue on the entry until finishLoad runs.
     */
    fun load(delegate: Delegate, url: String, headers: Dictionary?,
                 cacheTime: Long) {

        // This entry determines when this URL was last loaded
        val entry = getEntry(url)

        // Check if we already have data for this URL
        if (cacheTime > 0 && entry["data"] != null) {
            // With cacheTime 60000 and a last update 30000 ms ago, 30000 < 60000, so the cached
            // data is returned. While a connection is in flight, cached data is returned however
            // old it is.
            val timeElapsed = Date().time - (entry["lastUpdate"] as Date).time
            if (timeElapsed < cacheTime || entry["connection"] != null)
            {
                delegate.onDataLoaded(entry["data"] as String, url)
                return
            }
        }

        // If a load error is recorded for this URL, report the failure
        if (entry["loadError"] != null)
        {
            // A recorded error ends the call here, and the delegate is not queued.
            delegate.onLoadFailed()
            return
        }

        // Get the list of delegates that receive the result of the load
        val delegates = entry["delegates"] as ArrayList<Any?>
        // The delegate is queued before the start check, so callers for a URL that is already
        // loading share that load and are all notified together.
        delegates.add(delegate)

        // Only start the process if it's not already running.

        if (entry["connection"] == null) {
            // Clearing the data makes later callers queue behind this load instead of receiving
            // the old copy.
            entry.remove("data")

            // Create a new download connection for the requested URL

            // Use a background thread only when using FTP
            if (entry["url"].toString().startsWith("ftp:")) {

                // A handler bound to the main looper goes to the task along with the entry and a
                // one-slot array.
                val handler = Handler(Looper.getMainLooper())
                val executor = Executors.newSingleThreadExecutor()
                val contentHolder = arrayOfNulls<String>(1)
                executor.execute(FtpFeedLoader(entry, contentHolder, handler, 12))
                // Storing the executor marks the entry as in flight and lets resetAppState shut it
                // down.
                entry["connection"] = executor
            } else {
                var call: Call? = null
                // A negative cacheTime still allows OkHttp's own cache. Only 0 adds FORCE_NETWORK.
                val noCache = cacheTime == 0L
                try {
                    val builder = Request.Builder().url(entry["url"] as String)
                    if (headers != null) {
                        for (key in headers.keys()) {
                            // A header named "RT-Auth" is replaced by a bearer Authorization
                            // header built from the stored token, and its own value is ignored.
                            if (key == "RT-Auth")
                                builder.addHeader("Authorization",
                                        "Bearer " + KeyHelper.getString("RT-AppAuthToken"))
                            else
                                builder.addHeader(key, headers.getString(key))
                        }
                    }
                    if (noCache) builder.cacheControl(CacheControl.FORCE_NETWORK)
                    call = enqueueRequest(0, builder.build(),
                            FeedResponseCallback(this, entry, 1))
                } catch (ex: Exception) {
                    // The failure is printed, and the queued delegates are told of it.
                    ex.printStackTrace()
                    finishLoad(this, entry, false)
                }
                // After a failure this stores null, so the next load for the URL starts a new
                // request.
                entry["connection"] = call
            }
        }
    }

    companion object {

        /**
         * Must be assigned before any request is enqueued, because enqueue dereferences it with
         * !!.
         */
        @JvmField
        var client: OkHttpClient? = null

        init {
            Pattern.compile("^\\s+")
        }

        // Some usefule Regular Expressions
        @JvmField
        val spacePattern: Pattern = Pattern.compile("[\u00A0\n]")

        init {
            Pattern.compile("& ")
        }

        /**
         * Enqueueing is asynchronous, and the callback runs on OkHttp's dispatcher threads.
         */
        @JvmStatic
        fun enqueue(request: Request, responseCallback: Callback): Call {
            val call = client!!.newCall(request)
            call.enqueue(responseCallback)
            return call
        }

        /**
         * Every queued delegate is told of a failure. A successful load notifies no delegates
         * here. In both cases the queue and connection are cleared, so the next load starts again.
         */
        @JvmStatic
        fun finishLoad(cache: NetworkCache, entry: HashMap<String, Any?>, loaded: Boolean) {
            val delegates = entry["delegates"] as ArrayList<Any?>

            if (!loaded) {
                entry["loadError"] = 1
                // The size is read once, so delegates added during the loop are not notified.
                val size = delegates.size
                for (i in 0 until size) {
                    val delegate = delegates[i] as Delegate
                    delegate.onLoadFailed()
                }
            }
            delegates.clear()
            entry.remove("connection")
            entry.remove("loadError")
        }

        // Enqueues a request, printing any exception and returning null if it could not be started
        @JvmStatic
        fun fetchQuietly(request: Request, callback: ResponseCallback): Call? {
            var call: Call? = null
            try {
                call = enqueueRequest(0, request, callback)
            } catch(ex: Exception) {
                ex.printStackTrace()
            }
            return call
        }

        /**
         * Every request made in this class passes through here and is wrapped before being
         * enqueued.
         */
        @JvmStatic
        fun enqueueRequest(mode: Int, request: Request, callback: ResponseCallback): Call {
            return enqueue(request, CallbackWrapper(callback, mode, 7))
        }

        /**
         * Even OutOfMemoryError is caught. The call is not kept, so it can only be stopped through
         * the dispatcher.
         */
        @JvmStatic
        fun fetchUrl(url: String, callback: ResponseCallback) {
            try {
                val builder = Request.Builder().url(url)
                enqueueRequest(1, builder.build(), callback)
            } catch(ex: Exception) {
                ex.printStackTrace()
            } catch(err: OutOfMemoryError) {
                err.printStackTrace()
            }
        }
    }
}
