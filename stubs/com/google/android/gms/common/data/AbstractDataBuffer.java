// Stand-in for Google Play services' data buffer (see GoogleApiClient): a list of entries.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataBuffer<T> {
    private final List<T> entries;

    protected AbstractDataBuffer(List<T> entries) {
        this.entries = new ArrayList<T>(entries);
    }

    public int getCount() {
        return entries.size();
    }

    public T get(int index) {
        return entries.get(index);
    }

    public void release() {
    }
}
