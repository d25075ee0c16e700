package app.module.imagepicker.config;

/**
 * Picker scan settings; limited mode leaves GIFs out of the image scan.
 */
public final class ScanConfig {
    private static final ScanConfig INSTANCE = new ScanConfig();

    private boolean limited;

    public static ScanConfig getInstance() {
        return INSTANCE;
    }

    public boolean isLimited() {
        return limited;
    }
}
