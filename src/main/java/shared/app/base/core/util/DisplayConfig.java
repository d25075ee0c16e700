package shared.app.base.core.util;

/**
 * Display settings shared by screens that scale with the user's font size.
 */
public final class DisplayConfig {
    /** Font scales above this (the normal size) enlarge scaled views. */
    public static final float SCALE_THRESHOLD = 1.0f;

    private DisplayConfig() {
    }
}
