/*
 * Runs one PushRequest through a NetworkClient on an AsyncTask background thread and passes the
 * Result to a Callback on the main thread. The client is held only through a weak reference. If it
 * has been collected by the time the task runs, doInBackground returns null and onPostExecute
 * skips the callback. Exceptions thrown by the callback are caught and logged, not propagated.
 */
package com.pushwoosh.request;

import android.os.AsyncTask;

import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.pushwoosh.internal.network.NetworkClient;
import com.pushwoosh.internal.network.PushRequest;
import com.pushwoosh.internal.utils.PWLog;

import java.lang.ref.WeakReference;

public final class RequestTask extends AsyncTask<Void, Void, Result> {
    public final Callback callback;
    public final WeakReference<NetworkClient> connectionRef;
    public final PushRequest request;
    public final String tag;

    public RequestTask(NetworkClient networkClient, PushRequest pushRequest, String tag, Callback callback) {
        this.connectionRef = new WeakReference<>(networkClient);
        this.request = pushRequest;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public Result doInBackground(Void... params) {
        // The weak reference is read once into a local, so the client cannot be cleared between
        // the null check and the execute call.
        NetworkClient client = this.connectionRef.get();
        if (client != null) {
            return client.execute(this.request, this.tag);
        }
        return null;
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        // A null result comes from a collected client or from execute itself, and in both cases
        // the callback is not invoked.
        if (result != null && this.callback != null) {
            try {
                this.callback.process(result);
            } catch (Exception e) {
                PWLog.error("RequestManager", "Error while processing request callback: " + e.getMessage());
            }
        }
    }
}
