package app.core.config.prefs.keys;

/**
 * Names of settings files and keys.
 */
public final class PrefKeys {
    private PrefKeys() {
    }

    /** Disk settings: the label list last fetched from the server. */
    public static final class CloudDisk {
        public static final String NAME = "cloud_disk";
        public static final String CLOUD_LABELS = "cloud_labels";

        private CloudDisk() {
        }
    }
}
