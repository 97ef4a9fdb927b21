/*
 * Contract for queuing objects for sync and querying their queue and sync state.
 */
package net.draberix.de.pod.sync;

public interface ReportSyncServiceInterface<T> {
    void queue(T object);

    boolean isSyncing(T object);

    boolean isQueued(T object);

    void cancel();

    int queueSize();

    boolean isSyncing();
}
