// Stand-in for the games SDK's saved game metadata (see Games).
package com.google.android.gms.games.snapshot;

/**
 * The real metadata also has cover image, played time and progress fields, which this one lacks.
 */
public class SnapshotMetadata {
    private final String uniqueName;
    String description;
    String deviceName;
    long lastModifiedTimestamp;

    SnapshotMetadata(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getLastModifiedTimestamp() {
        return lastModifiedTimestamp;
    }
}
