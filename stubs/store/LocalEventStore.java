// Stand-in for Firebase transport's SQLiteEventStore, as the unreached o_2/p_2/t_2 code names it: declaration only.
package store;

import android.database.sqlite.SQLiteDatabase;

import java.util.function.Supplier;

import metrics.DropReason;
import com.google.android.datatransport.runtime.TransportContext;
import transport.PayloadEncoding;

public class LocalEventStore {
    public static final PayloadEncoding DEFAULT_ENCODING = new PayloadEncoding("proto");
    public StoreConfig config;
    public Clock clock;
    public Supplier<Object> packageName;

    public interface Clock {
        long getTime();
    }

    public SQLiteDatabase getDb() {
        return null;
    }

    public Object inTransaction(QueryFunction function) {
        return function.apply(getDb());
    }

    public void recordLogEventDropped(long count, DropReason reason, String source) {
    }

    public static Long getTransportContextId(SQLiteDatabase db, TransportContext job) {
        return null;
    }
}
