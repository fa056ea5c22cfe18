/*
 * Builds one f_2 instance from the constructor arguments plus this manager's own listener set, and
 * keeps the installations handle and context beside it. Both public methods lock on the manager:
 * resumeRealtime calls C() only when at least one listener is registered, and setRealtimeEnabled
 * passes the flag to z() and, for false, then runs the same listener check.
 */
package app.remoteconfig;

import a8.b_2;

import android.content.Context;

import com.google.firebase.remoteconfig.internal.d_2;
import com.google.firebase.remoteconfig.internal.e_2;
import com.google.firebase.remoteconfig.internal.f_2;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public class RemoteConfigManager {
    /**
     * The LinkedHashSet keeps listeners in insertion order and drops duplicates. Field
     * initializers run before the constructor body, so this set object already exists when it is
     * passed into f_2.
     */
    public final Set<b_2> listeners = new LinkedHashSet<>();
    public final f_2 realtime;
    public final t7.f_2 installations;
    public final Context context;

    public RemoteConfigManager(o6.f_2 firebaseApp, t7.f_2 installations, d_2 fetchClient, com.google.firebase.remoteconfig.internal.b_2 configStore, Context context, String namespace, e_2 handler, ScheduledExecutorService executor) {
        this.realtime = new f_2(
                firebaseApp,
                installations,
                fetchClient,
                configStore,
                context,
                namespace,
                listeners,
                handler,
                executor
        );
        this.installations = installations;
        this.context = context;
    }

    public final synchronized void resumeRealtime() {
        if (!listeners.isEmpty()) {
            realtime.C();
        }
    }

    public synchronized void setRealtimeEnabled(boolean enabled) {
        realtime.z(enabled);
        if (!enabled) {
            resumeRealtime();
        }
    }
}
