package app.core.common.util.bundle;

import android.os.Bundle;

import app.util.IdGenerator;

/**
 * Extras that open a chat; the same bundle as {@link IdGenerator#buildArgs}.
 */
public class MessageExtras {

    public static Bundle create(String from, String messageId) {
        return IdGenerator.buildArgs(from, messageId);
    }
}
