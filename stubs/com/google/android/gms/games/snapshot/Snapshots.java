// Stand-in for the games SDK's saved games API (see Games): the local player's saved games, in
// memory. A new saved game is stored when it is first committed.
package com.google.android.gms.games.snapshot;

import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Snapshots {
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    public static class OpenSnapshotResult extends Status {
        private final Snapshot snapshot;

        OpenSnapshotResult(int statusCode, Snapshot snapshot) {
            super(statusCode);
            this.snapshot = snapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    public static class LoadSnapshotsResult extends Status {
        private final SnapshotMetadataBuffer snapshots;

        LoadSnapshotsResult(SnapshotMetadataBuffer snapshots) {
            super(GamesStatusCodes.STATUS_OK);
            this.snapshots = snapshots;
        }

        public SnapshotMetadataBuffer getSnapshots() {
            return snapshots;
        }
    }

    public static class CommitSnapshotResult extends Status {
        CommitSnapshotResult() {
            super(GamesStatusCodes.STATUS_OK);
        }
    }

    public static class DeleteSnapshotResult extends Status {
        DeleteSnapshotResult(int statusCode) {
            super(statusCode);
        }
    }

    private final Map<String, Snapshot> saved = new LinkedHashMap<String, Snapshot>();

    public synchronized void clear() {
        saved.clear();
    }

    /**
     * conflictPolicy is ignored, because nothing here ever conflicts. The real API uses it to
     * resolve differing saved versions.
     */
    public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound, int conflictPolicy) {
        Snapshot stored = saved.get(name);
        OpenSnapshotResult result = new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null);
        if (stored != null) {
            try {
                result = new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(stored.getMetadata(), stored.getSnapshotContents().readFully()));
            } catch (IOException e) {
                result = new OpenSnapshotResult(GamesStatusCodes.STATUS_INTERNAL_ERROR, null);
            }
        } else if (createIfNotFound) {
            result = new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(new SnapshotMetadata(name), new byte[0]));
        }
        return new PendingResult<OpenSnapshotResult>(result);
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata, int conflictPolicy) {
        return open(client, metadata.getUniqueName(), false, conflictPolicy);
    }

    public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata metadata = snapshot.getMetadata();
        // A change built without a description clears it here. Play games services leaves any
        // field that the change does not set as it was.
        metadata.description = change.description;
        metadata.deviceName = Build.MODEL;
        metadata.lastModifiedTimestamp = System.currentTimeMillis();
        saved.put(metadata.getUniqueName(), snapshot);
        return new PendingResult<CommitSnapshotResult>(new CommitSnapshotResult());
    }

    public synchronized PendingResult<LoadSnapshotsResult> load(GoogleApiClient client, boolean forceReload) {
        ArrayList<SnapshotMetadata> metadata = new ArrayList<SnapshotMetadata>();
        for (Snapshot snapshot : saved.values()) {
            metadata.add(snapshot.getMetadata());
        }
        return new PendingResult<LoadSnapshotsResult>(new LoadSnapshotsResult(new SnapshotMetadataBuffer(metadata)));
    }

    public synchronized PendingResult<DeleteSnapshotResult> delete(GoogleApiClient client, SnapshotMetadata metadata) {
        boolean removed = saved.remove(metadata.getUniqueName()) != null;
        return new PendingResult<DeleteSnapshotResult>(new DeleteSnapshotResult(removed ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND));
    }
}
