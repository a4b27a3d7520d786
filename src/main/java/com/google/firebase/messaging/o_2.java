package com.google.firebase.messaging;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.android.datatransport.runtime.logging.Logging;

import callbacks.Callback2;

import com.google.common.collect.ImmutableList;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.appcheck.AppCheckToken;
import com.google.firebase.auth.FirebaseUser;
import com.pushwoosh.function.Callback;
import com.pushwoosh.function.Result;
import com.welriria.FALLSCREEK.R;

import com.google.android.datatransport.runtime.EventInternalBuilder;
import androidx.media3.common.util.ListenerEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.core.AccountUpdateListener;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;
import app.core.VerifyEmailDialogListener;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import androidx.media3.exoplayer.source.MediaSourceEventDispatcher;

import exec.CancelFlagAction;
import exec.DirectExecutor;
import exec.ResolveAction;

import flow.ResetRequest;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import handlers.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import model.Dictionary;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import launch.CompleterBlock;

import androidx.media3.common.TrackGroup;

import com.google.android.datatransport.runtime.firebase.transport.DropReason;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.firebase.transport.GlobalMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogSourceMetrics;
import com.google.android.datatransport.runtime.firebase.transport.StorageMetrics;
import com.google.android.datatransport.runtime.firebase.transport.TimeWindow;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;

import com.google.android.datatransport.runtime.util.PriorityMapping;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.EncodedPayload;

import te.AuthCallback;

import runnables.IndexedRunnable;

import kotlin.coroutines.CoroutineContext;

import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSourceEventListener;

import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import com.google.android.datatransport.runtime.scheduling.persistence.QueryFunction;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreConfig;

import com.google.android.datatransport.runtime.synchronization.CriticalSection;

import androidx.media3.exoplayer.trackselection.SelectorParameters;
import androidx.media3.exoplayer.trackselection.TrackCandidate;
import androidx.media3.exoplayer.trackselection.TrackInfoFactory;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.Encoding;

/**
 * Each instance serves one of several unrelated callbacks. Field a picks the behaviour where an
 * interface method is shared, and the meaning and type of b, c and d depend on that choice, so a
 * mismatched constructor call only fails at the cast.
 */
public final class o_2 implements SuccessContinuation, com.pushwoosh.internal.utils.StringCallback, CriticalSection, Callback, QueryFunction, CallbackToFutureAdapter.Resolver, Continuation, OnCompleteListener, OnSuccessListener, ListenerEvent, TrackInfoFactory {
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;

    /**
     * Arguments are kept in order as b, c, d, and kind becomes a; callers must pass objects of the
     * types the selected branch casts to.
     */
    public o_2(Object first, Object second, Object third, int kind) {
        this.a = kind;
        this.b = first;
        this.c = second;
        this.d = third;
    }

    /**
     * Kind 7 is the only kind this constructor produces; attachCompleter relies on it to launch the
     * stored body.
     */
    public o_2(CoroutineContext context, CoroutineStart startMode, Function2 twoArgFunction) {
        a = 7;
        Object intrinsics = context;
        this.b = intrinsics;
        this.c = startMode;
        this.d = (SuspendLambda) twoArgFunction;
    }

    @Override // com.pushwoosh.internal.utils.StringCallback
    public final void onString(String str) {
        ((com.pushwoosh.internal.utils.LatchedStringReceiver) this.b).receive((AtomicBoolean) this.c, (CountDownLatch) this.d, str);
    }

    /**
     * Forwards the outcome of task into the completion source in b. trySet is used so that a
     * source already completed elsewhere is left as is.
     */
    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        com.google.android.gms.tasks.TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.b;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.c;
        CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) this.d;
        if (task.isSuccessful()) {
            taskCompletionSource.trySetResult(task.getResult());
        } else {
            if (task.getException() != null) {
                taskCompletionSource.trySetException(task.getException());
            } else if (atomicBoolean.getAndSet(true)) {
                cancellationTokenSource.cancel();
            }
        }
        // Always returns a completed task with a null result, whatever happened to the input.
        return Tasks.forResult(null);
    }

    /**
     * Builds one candidate per track in the group. formatSupport must have at least
     * trackGroup.length entries or indexing fails.
     */
    @Override // androidx.media3.exoplayer.trackselection.TrackInfoFactory
    public final ImmutableList a(int i, TrackGroup trackGroup, int[] formatSupport) {
        SelectorParameters parameters = (SelectorParameters) this.b;
        String str = (String) this.c;
        String str2 = (String) this.d;
        ImmutableList.Builder builder = ImmutableList.builder();
        for (int i2 = 0; i2 < trackGroup.length; i2++) {
            builder.add(new TrackCandidate(i, trackGroup, i2, parameters, formatSupport[i2], str, str2));
        }
        return builder.build();
    }

    /**
     * Runs after a new token is fetched. It caches the token, then announces it if it differs from
     * the cached one.
     */
    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.b;
        String str = (String) this.c;
        Store.Token cachedToken = (Store.Token) this.d;
        String str2 = (String) obj;
        Store store = FirebaseMessaging.getStore(messaging.context);
        String str3 = messaging.getSubtype();
        String str5 = messaging.metadata.getAppVersionCode();
        // Writes go under the store's lock, and commit is synchronous, so the token is on disk
        // before the new-token broadcast below.
        synchronized (store) {
            String token = Store.Token.encode(str2, str5, System.currentTimeMillis());
            // Nothing is cached when the token cannot be serialised, but the method still
            // continues and returns the token.
            if (token != null) {
                SharedPreferences.Editor edit = store.store.edit();
                edit.putString(Store.createTokenKey(str3, str), token);
                edit.commit();
            }
        }
        // The broadcast happens only when nothing was cached or the token changed, and only for
        // the default app.
        if (cachedToken == null || !str2.equals(cachedToken.token)) {
            FirebaseApp firebaseApp = messaging.firebaseApp;
            firebaseApp.checkNotDeleted();
            if ("[DEFAULT]".equals(firebaseApp.name)) {
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    firebaseApp.checkNotDeleted();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + firebaseApp.name);
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", str2);
                new FcmBroadcastProcessor(messaging.context).process(intent);
            }
        }
        return Tasks.forResult(str2);
    }

    @Override // androidx.media3.common.util.ListenerEvent
    public final void accept(Object listener) {
        MediaSourceEventDispatcher entry = (MediaSourceEventDispatcher) this.b;
        MediaLoadData mediaLoadData = (MediaLoadData) this.c;
        LoadEventInfo loadEventInfo = (LoadEventInfo) this.d;
        ((MediaSourceEventListener) listener).onLoadEvent(entry.windowIndex, mediaLoadData, loadEventInfo);
    }

    /**
     * Kind 4 inserts one event, kind 5 reads events from a cursor, and any other kind builds
     * upload metrics from dropped-event counts.
     */
    @Override // com.google.android.datatransport.runtime.scheduling.persistence.QueryFunction
    public final Object apply(Object obj) {
        int i = this.a;
        DropReason cacheFull = DropReason.CACHE_FULL;
        Object obj2 = this.d;
        Object obj3 = this.c;
        Object obj4 = this.b;
        switch (i) {
            case 4:
                SQLiteEventStore store = (SQLiteEventStore) obj4;
                EventInternal event = (EventInternal) obj3;
                EncodedPayload payload = event.payload;
                String str = event.transportName;
                TransportContext job = (TransportContext) obj2;
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                Integer valueOf = 0;
                // The database size is page_count times page_size; for example 250 pages of 4096
                // bytes is 1,024,000 bytes. At or above the limit, the event is counted as dropped
                // for CACHE_FULL and -1 is returned with no row written.
                long simpleQueryForLong = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long pageBytes = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * simpleQueryForLong;
                EventStoreConfig config = store.config;
                if (pageBytes >= config.maxStorageBytes) {
                    store.recordLogEventDropped(1L, cacheFull, str);
                    return -1L;
                }
                // A transport context row is reused when one exists for the job; otherwise it is
                // created with next_request_ms 0.
                Long l = SQLiteEventStore.getTransportContextId(sQLiteDatabase, job);
                long longValue;
                if (l != null) {
                    longValue = l.longValue();
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", job.backendName);
                    contextValues.put("priority", Integer.valueOf(PriorityMapping.toInt(job.priority)));
                    contextValues.put("next_request_ms", valueOf);
                    byte[] extras = job.extras;
                    if (extras != null) {
                        contextValues.put("extras", Base64.encodeToString(extras, 0));
                    }
                    longValue = sQLiteDatabase.insert("transport_contexts", null, contextValues);
                }
                int i2 = config.maxBlobBytes;
                byte[] bArr = payload.bytes;
                // A payload is stored inline only when it fits the blob limit; otherwise the
                // events row holds an empty payload and the bytes go to event_payloads.
                boolean z = bArr.length <= i2;
                ContentValues contentValues = new ContentValues();
                contentValues.put("context_id", Long.valueOf(longValue));
                contentValues.put("transport_name", str);
                contentValues.put("timestamp_ms", Long.valueOf(event.eventMillis));
                contentValues.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                contentValues.put("payload_encoding", payload.encoding.name);
                contentValues.put("code", event.code);
                contentValues.put("num_attempts", valueOf);
                contentValues.put("inline", Boolean.valueOf(z));
                contentValues.put("payload", z ? bArr : new byte[0]);
                contentValues.put("product_id", event.productId);
                contentValues.put("pseudonymous_id", event.pseudonymousId);
                contentValues.put("experiment_ids_clear_blob", event.clearBlob);
                contentValues.put("experiment_ids_encrypted_blob", event.encryptedBlob);
                long insert = sQLiteDatabase.insert("events", null, contentValues);
                if (!z) {
                    // Payloads larger than the blob limit are split into numbered chunks
                    int ceil = (int) Math.ceil(((double) bArr.length) / ((double) i2));
                    for (int i3 = 1; i3 <= ceil; i3++) {
                        byte[] copyOfRange = Arrays.copyOfRange(bArr, (i3 - 1) * i2, Math.min(i3 * i2, bArr.length));
                        ContentValues contentValues2 = new ContentValues();
                        contentValues2.put("event_id", Long.valueOf(insert));
                        contentValues2.put("sequence_num", Integer.valueOf(i3));
                        contentValues2.put("bytes", copyOfRange);
                        sQLiteDatabase.insert("event_payloads", null, contentValues2);
                    }
                }
                // One event_metadata row is written per metadata entry, keyed by the new event's
                // row id.
                for (Iterator iterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ContentValues contentValues3 = new ContentValues();
                    contentValues3.put("event_id", Long.valueOf(insert));
                    contentValues3.put("name", (String) entry.getKey());
                    contentValues3.put("value", (String) entry.getValue());
                    sQLiteDatabase.insert("event_metadata", null, contentValues3);
                }
                return Long.valueOf(insert);
            // The cursor column order is 0 id, 1 transport name, 2 event time, 3 uptime, 4
            // encoding, 5 inline payload, 6 code, 7 inline flag, 8 product id, 9 pseudonymous id,
            // 10 clear blob, 11 encrypted blob. Results are appended to the list in c, and null is
            // returned.
            case 5:
                SQLiteEventStore store2 = (SQLiteEventStore) obj4;
                ArrayList arrayList = (ArrayList) obj3;
                TransportContext job2 = (TransportContext) obj2;
                Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    long j2 = cursor.getLong(0);
                    boolean z2 = cursor.getInt(7) != 0;
                    EventInternalBuilder builder = new EventInternalBuilder();
                    builder.metadata = new HashMap();
                    String string = cursor.getString(1);
                    // A null transport name aborts the whole read with an exception.
                    if (string == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = string;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (z2) {
                        String string2 = cursor.getString(4);
                        // A missing encoding falls back to the store default.
                        Encoding encoding = string2 == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(string2);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new EncodedPayload(encoding, blob);
                    } else {
                        String string3 = cursor.getString(4);
                        Encoding encoding2 = string3 == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(string3);
                        // Chunks come back ordered by sequence_num. Lengths are summed first so
                        // that the payload array is allocated once, then filled in that order. The
                        // query cursor is closed even if reading fails.
                        Cursor query = store2.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(j2)}, null, null, "sequence_num");
                        byte[] bArr2;
                        try {
                            ArrayList arrayList2 = new ArrayList();
                            int i4 = 0;
                            while (query.moveToNext()) {
                                byte[] blob2 = query.getBlob(0);
                                arrayList2.add(blob2);
                                i4 += blob2.length;
                            }
                            bArr2 = new byte[i4];
                            int i5 = 0;
                            for (int i6 = 0; i6 < arrayList2.size(); i6++) {
                                byte[] bArr3 = (byte[]) arrayList2.get(i6);
                                System.arraycopy(bArr3, 0, bArr2, i5, bArr3.length);
                                i5 += bArr3.length;
                            }
                        } finally {
                            query.close();
                        }
                        builder.payload = new EncodedPayload(encoding2, bArr2);
                    }
                    // Optional columns are set only when not NULL, so the builder keeps its
                    // defaults for them.
                    if (!cursor.isNull(6)) {
                        builder.code = Integer.valueOf(cursor.getInt(6));
                    }
                    if (!cursor.isNull(8)) {
                        builder.productId = Integer.valueOf(cursor.getInt(8));
                    }
                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        builder.clearBlob = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        builder.encryptedBlob = cursor.getBlob(11);
                    }
                    EventInternal record = builder.build();
                    arrayList.add(new PersistedEvent(j2, job2, record));
                }
                return null;
            default:
                SQLiteEventStore store3 = (SQLiteEventStore) obj4;
                HashMap hashMap = (HashMap) obj3;
                com.google.android.datatransport.runtime.firebase.transport.ClientMetricsBuilder metricsBuilder = (com.google.android.datatransport.runtime.firebase.transport.ClientMetricsBuilder) obj2;
                ArrayList arrayList3 = (ArrayList) metricsBuilder.logSourceMetricsList;
                Cursor cursor2 = (Cursor) obj;
                while (cursor2.moveToNext()) {
                    String string4 = cursor2.getString(0);
                    int i7 = cursor2.getInt(1);
                    // Stored reason codes 1 to 6 map to specific reasons. Code 0 and any unmapped
                    // code become REASON_UNKNOWN, and unmapped codes are also logged.
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    if (i7 != 0) {
                        if (i7 == 1) {
                            reason = DropReason.MESSAGE_TOO_OLD;
                        } else if (i7 == 2) {
                            reason = cacheFull;
                        } else if (i7 == 3) {
                            reason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (i7 == 4) {
                            reason = DropReason.MAX_RETRIES_REACHED;
                        } else if (i7 == 5) {
                            reason = DropReason.INVALID_PAYLOD;
                        } else if (i7 == 6) {
                            reason = DropReason.SERVER_ERROR;
                        } else {
                            Logging.logWithValue(i7, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                        }
                    }
                    long j3 = cursor2.getLong(2);
                    // Counts are grouped per source name, keeping the cursor's row order within
                    // each group.
                    if (!hashMap.containsKey(string4)) {
                        hashMap.put(string4, new ArrayList());
                    }
                    ((List) hashMap.get(string4)).add(new LogEventDropped(j3, reason));
                }
                for (Map.Entry entry2 : (Set<Map.Entry>) hashMap.entrySet()) {
                    int defaultValue = LogSourceMetrics.DEFAULT_VALUE;
                    new ArrayList();
                    String str2 = (String) entry2.getKey();
                    List list = Collections.unmodifiableList((List) entry2.getValue());
                    arrayList3.add(new LogSourceMetrics(str2, list));
                }
                long now = store3.clock.getTime();
                SQLiteDatabase db = store3.getDb();
                db.beginTransaction();
                TimeWindow window;
                try {
                    // The window runs from the last metrics upload time to now.
                    Cursor rawQuery = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        rawQuery.moveToNext();
                        window = new TimeWindow(rawQuery.getLong(0), now);
                    } finally {
                        rawQuery.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                metricsBuilder.window = window;
                long pageCount = store3.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long storageBytes = store3.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // The reported limit comes from EventStoreConfig.DEFAULT, not from this store's config,
                // while the current size is measured from the live database.
                long maxStorageBytes = EventStoreConfig.DEFAULT.maxStorageBytes;
                StorageMetrics stats = new StorageMetrics(storageBytes, maxStorageBytes);
                metricsBuilder.globalMetrics = new GlobalMetrics(stats);
                metricsBuilder.appNamespace = (String) store3.packageName.get();
                return new ClientMetrics((TimeWindow) metricsBuilder.window, Collections.unmodifiableList(arrayList3), (GlobalMetrics) metricsBuilder.globalMetrics, (String) metricsBuilder.appNamespace);
        }
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Both branches register a cancel hook on the completer's future before any work starts.
        // Cancelling the future then reaches the listener or flag, even if it happens right away.
        switch (this.a) {
            case 7:
                CoroutineContext coroutineContext = (CoroutineContext) this.b;
                CoroutineStart startMode = (CoroutineStart) this.c;
                SuspendLambda body = (SuspendLambda) this.d;
                kotlinx.coroutines.Job listener = (kotlinx.coroutines.Job) coroutineContext.get(kotlinx.coroutines.Job.Key);
                IndexedRunnable cancelAction = new IndexedRunnable(listener, 7);
                DirectExecutor directExecutor = DirectExecutor.INSTANCE;
                completer.addCancellationListener(cancelAction, directExecutor);
                return BuildersKt.launch(CoroutineScopeKt.CoroutineScope(coroutineContext), null, startMode, new CompleterBlock((Function2) body, completer, null), 1);
            default:
                Executor executor = (Executor) this.b;
                String str = (String) this.c;
                Function0 function = (Function0) this.d;
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                CancelFlagAction flagAction = new CancelFlagAction(atomicBoolean, 0);
                DirectExecutor directExecutor2 = DirectExecutor.INSTANCE;
                completer.addCancellationListener(flagAction, directExecutor2);
                executor.execute(new ResolveAction(atomicBoolean, completer, function, 0));
                // The returned string only labels the completer; the value arrives later through
                // ResolveAction.
                return str;
        }
    }

    /**
     * Logs the event, stores it in one transaction through kind 4, then schedules the job.
     * Scheduling happens even when the insert returned -1 because storage was full.
     */
    @Override // com.google.android.datatransport.runtime.synchronization.CriticalSection
    public final Object d() {
        DefaultScheduler scheduler = (DefaultScheduler) this.b;
        TransportContext job = (TransportContext) this.c;
        EventInternal event = (EventInternal) this.d;
        SQLiteEventStore store = (SQLiteEventStore) scheduler.store;
        Priority importance = job.priority;
        String name = event.transportName;
        String destination = job.backendName;
        String tag = "TRuntime.".concat("SQLiteEventStore");
        if (Log.isLoggable(tag, 3)) {
            Log.d(tag, "Storing event with priority=" + importance + ", name=" + name + " for destination " + destination);
        }
        Long valueOf = (Long) store.inTransaction(new o_2(store, event, job, 4));
        valueOf.longValue();
        scheduler.workScheduler.schedule(job, 1, false);
        return null;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.a) {
            // On failure the token request is still made, with a null token.
            case 10:
                LeaderboardManager leaderboardManager = (LeaderboardManager) this.b;
                String str = (String) this.c;
                AuthCallback authCallback = (AuthCallback) this.d;
                if (task.isSuccessful()) {
                    leaderboardManager.requestUserToken(str, ((AppCheckToken) task.getResult()).getToken(), authCallback);
                    return;
                } else {
                    leaderboardManager.requestUserToken(str, null, authCallback);
                    return;
                }
            // The pending callback is set before the DELETE request is sent, so the response finds
            // it. On failure only the error handler runs.
            case 11:
                ProfileManager profileManager = (ProfileManager) this.b;
                String str2 = (String) this.c;
                Callback2 callback2 = (Callback2) this.d;
                if (task.isSuccessful()) {
                    LeaderboardManager manager = LeaderboardManager.getInstance();
                    manager.pendingCallback = new Action(profileManager, callback2, 16);
                    manager.sendRequest(null, "users/" + str2, "DELETE");
                    return;
                }
                profileManager.handleAuthError(task.getException(), callback2);
                return;
            // The dialog cannot be dismissed by cancelling; the callback gets a null error once
            // the dialog is built.
            case 13:
                ProfileManager profileManager2 = (ProfileManager) this.b;
                FirebaseUser firebaseUser = (FirebaseUser) this.c;
                AuthCallback authCallback2 = (AuthCallback) this.d;
                if (task.isSuccessful()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme);
                    AlertDialog.Builder titled = builder.setTitle("Verification Email Sent To " + firebaseUser.getEmail());
                    titled.setMessage("Respond on this device to the email message to complete account setup.");
                    titled.setPositiveButton("OK", new VerifyEmailDialogListener(profileManager2, 1));
                    titled.setCancelable(false);
                    profileManager2.setupDialog = builder.create();
                    authCallback2.onResult(null, null);
                    return;
                }
                authCallback2.onResult(null, task.getException());
                return;
            // On success the profile is saved and the reset is announced, but the callback is not
            // called; it is used only on failure.
            default:
                ResetRequest request = (ResetRequest) this.b;
                String str3 = (String) this.c;
                Callback2 callback22 = (Callback2) this.d;
                Dictionary jsonObject = ((ProfileManager) request.owner).profileData;
                if (task.isSuccessful()) {
                    jsonObject.put(str3, "password");
                    KeyHelper.putJson(jsonObject, "RT-ProfileData");
                    ResortApp.broadcastAction(ProfileManager.passwordResetAction);
                    ResortApp.showWarningAlert(0, "Password Reset", "Your password was reset");
                    return;
                }
                callback22.onResult(null, task.getException());
                return;
        }
    }

    /**
     * Field c names the email action. Unknown actions do nothing.
     */
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        ProfileManager profileManager = (ProfileManager) this.b;
        String str = (String) this.c;
        Callback2 callback2 = (Callback2) this.d;
        Dictionary jsonObject = profileManager.profileData;
        if ("verifyEmail".equals(str)) {
            profileManager.auth.getCurrentUser().reload().addOnCompleteListener(new Action(profileManager, callback2, 17));
        } else if ("verifyAndChangeEmail".equals(str)) {
            // The old address is saved before it is overwritten, so a later recoverEmail can
            // restore it. Nothing happens when no new address is pending.
            String str2 = KeyHelper.getString("RT-ProfileNewEmail");
            if (str2 != null) {
                KeyHelper.putString("RT-ProfileOldEmail", jsonObject.getString("email_address"));
                jsonObject.put(str2, "email_address");
                KeyHelper.putString("RT-ProfileData", jsonObject.serialize());
                Dictionary jsonObject2 = new Dictionary();
                jsonObject2.put(str2, "email_address");
                LeaderboardManager.getInstance().updateProfile(jsonObject2, new AccountUpdateListener(callback2, 0));
            }
        } else if ("recoverEmail".equals(str)) {
            // Restores the address saved by verifyAndChangeEmail, both locally and on the server.
            // Nothing happens if none was saved.
            String str3 = KeyHelper.getString("RT-ProfileOldEmail");
            if (str3 != null) {
                jsonObject.put(str3, "email_address");
                KeyHelper.putString("RT-ProfileData", jsonObject.serialize());
                Dictionary jsonObject3 = new Dictionary();
                jsonObject3.put(str3, "email_address");
                LeaderboardManager.getInstance().updateProfile(jsonObject3, new Callback2(callback2, 28));
            }
        }
    }

    @Override // com.pushwoosh.function.Callback
    public final void process(Result result) {
        ((com.pushwoosh.internal.utils.StringPairResultHandler) this.b).handle((String) this.c, (String) this.d, result);
    }
}
