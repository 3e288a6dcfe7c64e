// Stand-in for the games SDK's saved game metadata buffer (see Games).
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class SnapshotMetadataBuffer extends AbstractDataBuffer<SnapshotMetadata> {
    SnapshotMetadataBuffer(List<SnapshotMetadata> snapshots) {
        super(snapshots);
    }
}
