/*
 * Collects many unrelated callbacks in one class whose three Object slots are cast to whatever
 * each method needs. Where one interface method serves several roles, the kind value picks the
 * branch. Storing a transport event runs d() inside the scheduler's critical section. d() builds a
 * kind 4 instance that apply runs in a store transaction, then schedules upload work. Kind 5 reads
 * stored events back from a cursor, and the remaining apply kind turns drop counts into client
 * metrics. Other methods cache and announce a new messaging token, bridge tasks, coroutines and
 * executors to futures, and carry on account, email and password flows.
 */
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

import callbacks.LoggingCallback;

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

import handlers.AccountStepCallback;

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

import callbacks.AuthCallback;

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
 * Each instance serves one of several unrelated callbacks. Field kind picks the behaviour where an
 * interface method is shared, and the meaning and type of first, second and third depend on that choice, so a
 * mismatched constructor call only fails at the cast.
 */
public final class o_2 implements SuccessContinuation, com.pushwoosh.internal.utils.StringCallback, CriticalSection, Callback, QueryFunction, CallbackToFutureAdapter.Resolver, Continuation, OnCompleteListener, OnSuccessListener, ListenerEvent, TrackInfoFactory {
    /**
     * Only apply, attachCompleter and onComplete read this value; every other method uses the
     * slots the same way whatever kind holds.
     */
    public final int kind;
    /**
     * Set once in a constructor and never reassigned; each method casts these slots on entry, so a
     * wrong type throws ClassCastException only when that method runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Arguments are kept in order as first, second, third, and kind; callers must pass objects of the
     * types the selected branch casts to.
     */
    public o_2(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Kind 7 is the only kind this constructor produces; attachCompleter relies on it to launch the
     * stored body.
     */
    public o_2(CoroutineContext context, CoroutineStart startMode, Function2 twoArgFunction) {
        kind = 7;
        this.first = context;
        this.second = startMode;
        // The cast runs at construction, so a Function2 that is not a SuspendLambda fails here
        // rather than later in attachCompleter.
        this.third = (SuspendLambda) twoArgFunction;
    }

    @Override // com.pushwoosh.internal.utils.StringCallback
    public final void onString(String str) {
        ((com.pushwoosh.internal.utils.LatchedStringReceiver) this.first).receive((AtomicBoolean) this.second, (CountDownLatch) this.third, str);
    }

    @Override // com.google.android.gms.tasks.Continuation
    public final Object then(Task task) {
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.first;
        AtomicBoolean atomicBoolean = (AtomicBoolean) this.second;
        CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) this.third;
        if (task.isSuccessful()) {
            // trySetResult and trySetException do nothing once the source is complete, so when
            // several tasks feed one source the first outcome wins.
            taskCompletionSource.trySetResult(task.getResult());
        } else {
            if (task.getException() != null) {
                taskCompletionSource.trySetException(task.getException());
            } else if (atomicBoolean.getAndSet(true)) {
                cancellationTokenSource.cancel();
            }
        }
        return Tasks.forResult(null);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackInfoFactory
    public final ImmutableList a(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        SelectorParameters parameters = (SelectorParameters) this.first;
        String str = (String) this.second;
        String str2 = (String) this.third;
        ImmutableList.Builder builder = ImmutableList.builder();
        for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
            builder.add(new TrackCandidate(rendererIndex, trackGroup, trackIndex, parameters, formatSupport[trackIndex], str, str2));
        }
        return builder.build();
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public final Task then(Object obj) {
        FirebaseMessaging messaging = (FirebaseMessaging) this.first;
        String scope = (String) this.second;
        Store.Token cachedToken = (Store.Token) this.third;
        String newToken = (String) obj;
        Store store = FirebaseMessaging.getStore(messaging.context);
        String subtype = messaging.getSubtype();
        String appVersion = messaging.metadata.getAppVersionCode();
        // Holding the store's lock keeps the encode and the write of one token from interleaving
        // with other writers of the same store.
        synchronized (store) {
            String encoded = Store.Token.encode(newToken, appVersion, System.currentTimeMillis());
            // A null encoding skips the write but not the rest of the method, so the token can
            // still be announced and returned.
            if (encoded != null) {
                SharedPreferences.Editor edit = store.store.edit();
                edit.putString(Store.createTokenKey(subtype, scope), encoded);
                // commit writes synchronously, so the value is on disk before the lock is
                // released.
                edit.commit();
            }
        }
        // A missing cached token or a different value leads to the broadcast; an equal cached
        // token skips it.
        if (cachedToken == null || !newToken.equals(cachedToken.token)) {
            FirebaseApp firebaseApp = messaging.firebaseApp;
            firebaseApp.checkNotDeleted();
            // Only the app named "[DEFAULT]" gets the NEW_TOKEN intent; secondary apps just have
            // their token stored.
            if ("[DEFAULT]".equals(firebaseApp.name)) {
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    // checkNotDeleted is repeated before firebaseApp.name is read again for the
                    // log line.
                    firebaseApp.checkNotDeleted();
                    Log.d("FirebaseMessaging", "Invoking onNewToken for app: " + firebaseApp.name);
                }
                Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN");
                intent.putExtra("token", newToken);
                new FcmBroadcastProcessor(messaging.context).process(intent);
            }
        }
        return Tasks.forResult(newToken);
    }

    @Override // androidx.media3.common.util.ListenerEvent
    public final void accept(Object listener) {
        // The listener gets the dispatcher's windowIndex, then the MediaLoadData from second, then
        // the LoadEventInfo from third, whatever the local names suggest.
        MediaSourceEventDispatcher entry = (MediaSourceEventDispatcher) this.first;
        MediaLoadData playbackState = (MediaLoadData) this.second;
        LoadEventInfo loadData = (LoadEventInfo) this.third;
        ((MediaSourceEventListener) listener).onLoadEvent(entry.windowIndex, playbackState, loadData);
    }

    @Override // com.google.android.datatransport.runtime.scheduling.persistence.QueryFunction
    public final Object apply(Object obj) {
        DropReason cacheFull = DropReason.CACHE_FULL;
        switch (this.kind) {
            case 4:
                SQLiteEventStore store = (SQLiteEventStore) this.first;
                EventInternal event = (EventInternal) this.second;
                EncodedPayload payload = event.payload;
                String transportName = event.transportName;
                TransportContext job = (TransportContext) this.third;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                Integer zero = 0;
                long pages = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // The database size is page_size times page_count. With 4096-byte pages and 2500
                // pages that is 10,240,000 bytes.
                long pageBytes = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pages;
                EventStoreConfig config = store.config;
                // At or over the configured limit, nothing is written. One CACHE_FULL drop is
                // counted for this transport name and -1 is returned in place of a row id.
                if (pageBytes >= config.maxStorageBytes) {
                    store.recordLogEventDropped(1L, cacheFull, transportName);
                    return -1L;
                }
                // An existing context row is reused. Otherwise a new one is inserted with its
                // priority stored as an int, next_request_ms 0, and extras Base64-encoded only
                // when present.
                Long contextId = SQLiteEventStore.getTransportContextId(database, job);
                long contextRowId;
                if (contextId != null) {
                    contextRowId = contextId.longValue();
                } else {
                    ContentValues contextValues = new ContentValues();
                    contextValues.put("backend_name", job.backendName);
                    contextValues.put("priority", Integer.valueOf(PriorityMapping.toInt(job.priority)));
                    contextValues.put("next_request_ms", zero);
                    byte[] extras = job.extras;
                    if (extras != null) {
                        contextValues.put("extras", Base64.encodeToString(extras, Base64.DEFAULT));
                    }
                    contextRowId = database.insert("transport_contexts", null, contextValues);
                }
                int maxBlobBytes = config.maxBlobBytes;
                byte[] bytes = payload.bytes;
                // A payload exactly maxBlobBytes long still counts as inline. A non-inline event
                // stores an empty payload column and keeps its bytes only in event_payloads.
                boolean inline = bytes.length <= maxBlobBytes;
                ContentValues contentValues = new ContentValues();
                contentValues.put("context_id", Long.valueOf(contextRowId));
                contentValues.put("transport_name", transportName);
                contentValues.put("timestamp_ms", Long.valueOf(event.eventMillis));
                contentValues.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                contentValues.put("payload_encoding", payload.encoding.name);
                contentValues.put("code", event.code);
                contentValues.put("num_attempts", zero);
                contentValues.put("inline", Boolean.valueOf(inline));
                contentValues.put("payload", inline ? bytes : new byte[0]);
                contentValues.put("product_id", event.productId);
                contentValues.put("pseudonymous_id", event.pseudonymousId);
                contentValues.put("experiment_ids_clear_blob", event.clearBlob);
                contentValues.put("experiment_ids_encrypted_blob", event.encryptedBlob);
                long eventId = database.insert("events", null, contentValues);
                if (!inline) {
                    // Payloads larger than the blob limit are split into numbered chunks
                    int chunks = (int) Math.ceil(((double) bytes.length) / ((double) maxBlobBytes));
                    for (int chunk = 1; chunk <= chunks; chunk++) {
                        // With 250 bytes and a limit of 100, chunks is ceil(2.5) = 3, holding
                        // ranges 0 to 100, 100 to 200 and 200 to 250 with sequence numbers 1, 2
                        // and 3. The reader in kind 5 orders the chunks by that number.
                        byte[] chunkBytes = Arrays.copyOfRange(bytes, (chunk - 1) * maxBlobBytes, Math.min(chunk * maxBlobBytes, bytes.length));
                        ContentValues chunkValues = new ContentValues();
                        chunkValues.put("event_id", Long.valueOf(eventId));
                        chunkValues.put("sequence_num", Integer.valueOf(chunk));
                        chunkValues.put("bytes", chunkBytes);
                        database.insert("event_payloads", null, chunkValues);
                    }
                }
                // Each metadata entry becomes its own row linked to the new event id, and an empty
                // map adds none.
                for (Iterator iterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    ContentValues metadataValues = new ContentValues();
                    metadataValues.put("event_id", Long.valueOf(eventId));
                    metadataValues.put("name", (String) entry.getKey());
                    metadataValues.put("value", (String) entry.getValue());
                    database.insert("event_metadata", null, metadataValues);
                }
                // The new row id is the transaction's result, which d() unboxes.
                return Long.valueOf(eventId);
            // The cursor column order is 0 id, 1 transport name, 2 event time, 3 uptime, 4
            // encoding, 5 inline payload, 6 code, 7 inline flag, 8 product id, 9 pseudonymous id,
            // 10 clear blob, 11 encrypted blob. Results are appended to the list in second, and null is
            // returned.
            case 5:
                SQLiteEventStore store2 = (SQLiteEventStore) this.first;
                ArrayList records = (ArrayList) this.second;
                TransportContext job2 = (TransportContext) this.third;
                Cursor cursor = (Cursor) obj;
                // Each row becomes a PersistedEvent tied to the context in third, appended to the
                // caller's list, so the caller reads its result from that list.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    boolean isInline = cursor.getInt(7) != 0;
                    EventInternalBuilder builder = new EventInternalBuilder();
                    builder.metadata = new HashMap();
                    String name = cursor.getString(1);
                    // A null transport name throws and ends the loop. Events already added to the
                    // list stay there.
                    if (name == null) {
                        throw new NullPointerException("Null transportName");
                    }
                    builder.transportName = name;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (isInline) {
                        String encodingName = cursor.getString(4);
                        // A null encoding column falls back to the store's default encoding. The
                        // same rule holds in both branches.
                        Encoding encoding = encodingName == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.payload = new EncodedPayload(encoding, blob);
                    } else {
                        String encodingName = cursor.getString(4);
                        Encoding encoding = encodingName == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(encodingName);
                        // Non-inline payloads are read back from event_payloads sorted by
                        // sequence_num and joined in that order. Chunks of 100, 100 and 50 bytes
                        // give a 250-byte array filled at offsets 0, 100 and 200.
                        Cursor query = store2.getDb().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(id)}, null, null, "sequence_num");
                        byte[] payloadBytes;
                        try {
                            ArrayList chunks = new ArrayList();
                            int length = 0;
                            while (query.moveToNext()) {
                                byte[] readChunk = query.getBlob(0);
                                chunks.add(readChunk);
                                length += readChunk.length;
                            }
                            payloadBytes = new byte[length];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] storedChunk = (byte[]) chunks.get(index);
                                System.arraycopy(storedChunk, 0, payloadBytes, offset, storedChunk.length);
                                offset += storedChunk.length;
                            }
                        } finally {
                            // The chunk cursor is closed even when reading or copying throws.
                            query.close();
                        }
                        builder.payload = new EncodedPayload(encoding, payloadBytes);
                    }
                    // Optional columns are set on the builder only when not NULL, so absent values
                    // stay unset rather than becoming 0 or empty.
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
                    records.add(new PersistedEvent(id, job2, record));
                }
                return null;
            default:
                SQLiteEventStore store3 = (SQLiteEventStore) this.first;
                HashMap dropsBySource = (HashMap) this.second;
                com.google.android.datatransport.runtime.firebase.transport.ClientMetricsBuilder metricsBuilder = (com.google.android.datatransport.runtime.firebase.transport.ClientMetricsBuilder) this.third;
                ArrayList allSourceDrops = (ArrayList) metricsBuilder.logSourceMetricsList;
                Cursor cursor2 = (Cursor) obj;
                // Each row carries a log source name in column 0, a reason code in column 1 and a
                // drop count in column 2.
                while (cursor2.moveToNext()) {
                    String source = cursor2.getString(0);
                    int reasonCode = cursor2.getInt(1);
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    // Code 0 and any code outside 1 to 6 both give REASON_UNKNOWN; only the
                    // unknown codes are logged.
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = DropReason.MESSAGE_TOO_OLD;
                        } else if (reasonCode == 2) {
                            reason = cacheFull;
                        } else if (reasonCode == 3) {
                            reason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (reasonCode == 4) {
                            reason = DropReason.MAX_RETRIES_REACHED;
                        } else if (reasonCode == 5) {
                            reason = DropReason.INVALID_PAYLOD;
                        } else if (reasonCode == 6) {
                            reason = DropReason.SERVER_ERROR;
                        } else {
                            Logging.logWithValue(reasonCode, "SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN");
                        }
                    }
                    long count = cursor2.getLong(2);
                    // Rows are grouped per source, and within a source the drop entries keep the
                    // cursor's row order.
                    if (!dropsBySource.containsKey(source)) {
                        dropsBySource.put(source, new ArrayList());
                    }
                    ((List) dropsBySource.get(source)).add(new LogEventDropped(count, reason));
                }
                // HashMap iteration order is unspecified, so the order of sources in the metrics
                // can vary between runs.
                for (Map.Entry entry : (Set<Map.Entry>) dropsBySource.entrySet()) {
                    String sourceName = (String) entry.getKey();
                    List list = Collections.unmodifiableList((List) entry.getValue());
                    // Appends straight into the builder's own list, which the returned metrics
                    // then wrap.
                    allSourceDrops.add(new LogSourceMetrics(sourceName, list));
                }
                long now = store3.clock.getTime();
                SQLiteDatabase db = store3.getDb();
                db.beginTransaction();
                TimeWindow window;
                try {
                    // The upload window runs from the stored last_metrics_upload_ms to now. The
                    // moveToNext result is not checked, so global_log_event_state is expected to
                    // hold a row.
                    Cursor rawQuery = db.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0]);
                    try {
                        rawQuery.moveToNext();
                        window = new TimeWindow(rawQuery.getLong(0), now);
                    } finally {
                        rawQuery.close();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally always closes the transaction; it commits only
                    // when setTransactionSuccessful was reached.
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
                // The list of source metrics is wrapped unmodifiable before it is handed to
                // ClientMetrics.
                return new ClientMetrics((TimeWindow) metricsBuilder.window, Collections.unmodifiableList(allSourceDrops), (GlobalMetrics) metricsBuilder.globalMetrics, (String) metricsBuilder.appNamespace);
        }
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 7:
                CoroutineContext coroutineContext = (CoroutineContext) this.first;
                CoroutineStart startMode = (CoroutineStart) this.second;
                SuspendLambda body = (SuspendLambda) this.third;
                // CoroutineContext.get returns null when the context has no Job. Either way, that
                // value is what the cancellation listener is built with.
                kotlinx.coroutines.Job listener = (kotlinx.coroutines.Job) coroutineContext.get(kotlinx.coroutines.Job.Key);
                IndexedRunnable cancelAction = new IndexedRunnable(listener, 7);
                // The direct executor runs the cancellation listener on whichever thread cancels
                // the future.
                completer.addCancellationListener(cancelAction, DirectExecutor.INSTANCE);
                // The launched Job is returned, so it serves as the future's tag, while
                // CompleterBlock carries the body and the completer into the coroutine.
                return BuildersKt.launch(CoroutineScopeKt.CoroutineScope(coroutineContext), null, startMode, new CompleterBlock((Function2) body, completer, null), 1);
            default:
                Executor executor = (Executor) this.first;
                String label = (String) this.second;
                Function0 function = (Function0) this.third;
                // The same fresh flag goes to the cancellation listener and to the queued action,
                // so the two can see each other's state for this one call.
                AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                CancelFlagAction flagAction = new CancelFlagAction(atomicBoolean, 0);
                completer.addCancellationListener(flagAction, DirectExecutor.INSTANCE);
                executor.execute(new ResolveAction(atomicBoolean, completer, function, 0));
                return label;
        }
    }

    @Override // com.google.android.datatransport.runtime.synchronization.CriticalSection
    public final Object d() {
        DefaultScheduler scheduler = (DefaultScheduler) this.first;
        TransportContext job = (TransportContext) this.second;
        EventInternal event = (EventInternal) this.third;
        SQLiteEventStore store = (SQLiteEventStore) scheduler.store;
        Priority importance = job.priority;
        String name = event.transportName;
        String destination = job.backendName;
        // The log tag is "TRuntime.SQLiteEventStore", and the debug line is built only when that
        // tag is loggable at DEBUG.
        String tag = "TRuntime.".concat("SQLiteEventStore");
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, "Storing event with priority=" + importance + ", name=" + name + " for destination " + destination);
        }
        Long rowId = (Long) store.inTransaction(new o_2(store, event, job, 4));
        // Unboxing throws if the transaction returns null. A -1 from a full store passes, so work
        // is scheduled even when the event was dropped.
        rowId.longValue();
        scheduler.workScheduler.schedule(job, 1, false);
        return null;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        switch (this.kind) {
            case 10:
                LeaderboardManager leaderboardManager = (LeaderboardManager) this.first;
                String userExternalId = (String) this.second;
                AuthCallback authCallback = (AuthCallback) this.third;
                if (task.isSuccessful()) {
                    // The token request goes ahead either way: a successful task supplies the App
                    // Check token string, and a failed one passes null.
                    leaderboardManager.requestUserToken(userExternalId, ((AppCheckToken) task.getResult()).getToken(), authCallback);
                    return;
                } else {
                    leaderboardManager.requestUserToken(userExternalId, null, authCallback);
                    return;
                }
            case 11:
                ProfileManager profileManager = (ProfileManager) this.first;
                String uid = (String) this.second;
                LoggingCallback callback2 = (LoggingCallback) this.third;
                if (task.isSuccessful()) {
                    LeaderboardManager manager = LeaderboardManager.getInstance();
                    // The pending callback is set on the shared manager before the DELETE request
                    // for users/ plus the uid is sent, so it is already in place while sendRequest
                    // runs.
                    manager.pendingCallback = new AccountStepCallback(profileManager, callback2, 16);
                    manager.sendRequest(null, "users/" + uid, "DELETE");
                    return;
                }
                // On failure the exception goes to handleAuthError with the same callback, and no
                // request is sent.
                profileManager.handleAuthError(task.getException(), callback2);
                return;
            case 13:
                ProfileManager session = (ProfileManager) this.first;
                FirebaseUser firebaseUser = (FirebaseUser) this.second;
                AuthCallback resultCallback = (AuthCallback) this.third;
                if (task.isSuccessful()) {
                    // The dialog is built but not shown here; it is stored in setupDialog.
                    // Building it needs ResortApp.hostActivity to be set.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ResortApp.hostActivity, R.style.DialogTheme);
                    AlertDialog.Builder titled = builder.setTitle("Verification Email Sent To " + firebaseUser.getEmail());
                    titled.setMessage("Respond on this device to the email message to complete account setup.");
                    titled.setPositiveButton("OK", new VerifyEmailDialogListener(session, 1));
                    titled.setCancelable(false);
                    session.setupDialog = builder.create();
                    // Success reports null result and null error, while failure passes the task's
                    // exception.
                    resultCallback.onResult(null, null);
                    return;
                }
                resultCallback.onResult(null, task.getException());
                return;
            default:
                ResetRequest request = (ResetRequest) this.first;
                String password = (String) this.second;
                LoggingCallback failureCallback = (LoggingCallback) this.third;
                // request.owner must be a ProfileManager, since its profile data is what gets
                // updated.
                Dictionary profile = ((ProfileManager) request.owner).profileData;
                if (task.isSuccessful()) {
                    // Dictionary.put takes the value first and the key second, as every call in
                    // this file does, so the password is stored under "password".
                    profile.put(password, "password");
                    // The updated profile is saved under RT-ProfileData before the reset is
                    // broadcast and the alert is shown. On success failureCallback is not called.
                    KeyHelper.putJson(profile, "RT-ProfileData");
                    ResortApp.broadcastAction(ProfileManager.passwordResetAction);
                    ResortApp.showWarningAlert(0, "Password Reset", "Your password was reset");
                    return;
                }
                failureCallback.onResult(null, task.getException());
                return;
        }
    }

    /**
     * Field second names the email action. Unknown actions do nothing.
     */
    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        ProfileManager profileManager = (ProfileManager) this.first;
        String mode = (String) this.second;
        LoggingCallback callback2 = (LoggingCallback) this.third;
        Dictionary profile = profileManager.profileData;
        if ("verifyEmail".equals(mode)) {
            // The current user is reloaded and the result goes to an AccountStepCallback built
            // with kind 17.
            profileManager.auth.getCurrentUser().reload().addOnCompleteListener(new AccountStepCallback(profileManager, callback2, 17));
        } else if ("verifyAndChangeEmail".equals(mode)) {
            String newEmail = KeyHelper.getString("RT-ProfileNewEmail");
            // With no stored pending email, nothing is changed and callback2 is never called.
            if (newEmail != null) {
                // The current address is kept under RT-ProfileOldEmail before it is replaced,
                // which is what the recoverEmail branch reads back.
                KeyHelper.putString("RT-ProfileOldEmail", profile.getString("email_address"));
                profile.put(newEmail, "email_address");
                // The local profile is saved before the server update is requested, so local data
                // changes even if that update fails.
                KeyHelper.putString("RT-ProfileData", profile.serialize());
                Dictionary change = new Dictionary();
                change.put(newEmail, "email_address");
                LeaderboardManager.getInstance().updateProfile(change, new AccountUpdateListener(callback2, 0));
            }
        } else if ("recoverEmail".equals(mode)) {
            String oldEmail = KeyHelper.getString("RT-ProfileOldEmail");
            if (oldEmail != null) {
                // The saved old address is written back locally and then sent to the server. A
                // missing saved address leaves everything unchanged.
                profile.put(oldEmail, "email_address");
                KeyHelper.putString("RT-ProfileData", profile.serialize());
                Dictionary change = new Dictionary();
                change.put(oldEmail, "email_address");
                LeaderboardManager.getInstance().updateProfile(change, new LoggingCallback(callback2, 28));
            }
        }
    }

    @Override // com.pushwoosh.function.Callback
    public final void process(Result result) {
        ((com.pushwoosh.internal.utils.StringPairResultHandler) this.first).handle((String) this.second, (String) this.third, result);
    }
}
