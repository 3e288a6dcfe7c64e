/*
 * Holds a loaded snapshot's metadata and its full contents as a byte array, read all at once by
 * the constructor.
 */
package com.cytelor.ixvitia.s3eGooglePlayServices;

import com.google.android.gms.games.snapshot.Snapshot;

import java.io.IOException;

public class s3eGooglePlaySavedGame {

    public long lastModifiedTimestamp;
    public String deviceName;
    public String name;
    public byte[] data;

    public s3eGooglePlaySavedGame(Snapshot snapshot) throws IOException {
        deviceName = snapshot.getMetadata().getDeviceName();
        lastModifiedTimestamp = snapshot.getMetadata().getLastModifiedTimestamp();
        name = snapshot.getMetadata().getDescription();
        // Reads all contents into memory. An IOException here ends construction and passes to the
        // caller.
        data = snapshot.getSnapshotContents().readFully();
    }
}
