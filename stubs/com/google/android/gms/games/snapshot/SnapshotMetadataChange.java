// Stand-in for the games SDK's saved game metadata change (see Games).
package com.google.android.gms.games.snapshot;

/**
 * This only carries a description. The real builder also sets cover image, played time and
 * progress.
 */
public class SnapshotMetadataChange {
    final String description;

    private SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public static class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
