// Stand-in for Firebase transport's SQLiteEventStore, as the unreached o_2/p_2/t_2 code uses it: declaration only.
package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.Supplier;

import com.google.android.datatransport.runtime.firebase.transport.DropReason;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.Encoding;

public class SQLiteEventStore {
    public static final Encoding DEFAULT_ENCODING = new Encoding("proto");
    public EventStoreConfig config;
    public Clock clock;
    public Supplier<Object> packageName;

    public interface Clock {
        long getTime();
    }

    public SQLiteDatabase getDb() {
        return null;
    }

    /**
     * Applies the function without beginning or committing a transaction, and getDb() here gives
     * null rather than an open database.
     */
    public Object inTransaction(QueryFunction function) {
        return function.apply(getDb());
    }

    public void recordLogEventDropped(long count, DropReason reason, String source) {
    }

    public static Long getTransportContextId(SQLiteDatabase db, TransportContext job) {
        return null;
    }
}
