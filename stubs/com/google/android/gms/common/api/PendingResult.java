// Stand-in for Google Play services' pending result (see GoogleApiClient): the result is computed
// when the request is made and delivered to the callback posted to the main looper, never inside
// setResultCallback; cancel stops a delivery.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
    private final R result;
    private boolean cancelled;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                callback.onResult(result);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
