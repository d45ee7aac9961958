/*
 * Result callback for a report request. Per the @WorkerThread annotations it is called on a worker
 * thread, with separate success, failure and error paths.
 */
package report.callback;

import androidx.annotation.WorkerThread;

import java.util.Map;

import androidx.annotation.NonNull;

public interface ReportCallback {
    @WorkerThread
    void onSuccess(@NonNull Map<String, String> data, @NonNull Exception e);

    @WorkerThread
    void onFailure(@NonNull Map<String, String> data, @NonNull Exception e);

    @WorkerThread
    void onError(@NonNull Exception e);
}
