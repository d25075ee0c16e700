// Stand-in for pjsua2's AudioMedia: a conference bridge port; connections are kept, no audio flows.
package org.pjsip.pjsua2;

import java.util.LinkedHashSet;
import java.util.Set;

public class AudioMedia extends Media {
    private final Set<AudioMedia> sinks = new LinkedHashSet<>();
    private float rxLevel = 1.0f;
    private float txLevel = 1.0f;

    public AudioMedia() {
        super(1);
    }

    // A media that is not audio yields null, so callers can test the result.
    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : null;
    }

    public void startTransmit(AudioMedia sink) throws Exception {
        if (sink == null) {
            throw new Exception("Invalid sink");
        }
        synchronized (sinks) {
            sinks.add(sink);
        }
    }

    public void stopTransmit(AudioMedia sink) throws Exception {
        if (sink == null) {
            throw new Exception("Invalid sink");
        }
        synchronized (sinks) {
            sinks.remove(sink);
        }
    }

    public boolean isTransmittingTo(AudioMedia sink) {
        synchronized (sinks) {
            return sinks.contains(sink);
        }
    }

    public void adjustRxLevel(float level) throws Exception {
        checkLevel(level);
        rxLevel = level;
    }

    public void adjustTxLevel(float level) throws Exception {
        checkLevel(level);
        txLevel = level;
    }

    public float getRxLevelAdjust() {
        return rxLevel;
    }

    public float getTxLevelAdjust() {
        return txLevel;
    }

    private static void checkLevel(float level) throws Exception {
        // 0 mutes, 1 keeps the level; negative makes no sense.
        if (level < 0 || Float.isNaN(level)) {
            throw new Exception("Invalid level: " + level);
        }
    }
}
