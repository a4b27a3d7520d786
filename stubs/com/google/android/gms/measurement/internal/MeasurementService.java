// Stand-in for Google Analytics for Firebase's (play-services-measurement) measurement service, as the unreached TaskHandler and DispatchingReceiver code use it: declaration only.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;
import android.util.SparseArray;

public class MeasurementService {
    public ServiceLog logger;
    public Flags flags;
    public Store store;
    public Config config;
    public Worker worker;

    public interface Config {
        boolean isEnabled(String appId, Object flag);
    }

    public interface Worker {
        void post(Runnable task);
    }

    public static class Store {
        public Sender sender;

        public SparseArray entries() {
            return null;
        }
    }

    public interface Sender {
        void send(Bundle bundle);
    }

    public interface AppInfo {
        String appId();
    }

    public AppInfo appInfo() {
        return null;
    }

    public static void checkInitialized(Object component) {
    }

    public static void requireStore(Object store) {
    }
}
