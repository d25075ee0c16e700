/*
 * Reads sensitive_words.txt from the data cache directory as UTF-8 and returns its trimmed,
 * non-blank lines in file order. A missing directory, a missing file or a read error gives an
 * empty list instead of an exception, since the lines are only added after the whole file was
 * read.
 */
package lib.chat.common.core.sensitive;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.util.AppConstants;
import app.util.AppLog;

/** The sensitive-word list kept on disk, one word per line. */
public class SensitiveWords {
    private static final String TAG = "SensitiveWords";
    private static final String FILE_NAME = "sensitive_words.txt";

    public static List<String> loadWords() {
        List<String> words = new ArrayList<>();
        if (AppConstants.DATA_CACHE_DIR == null) {
            return words;
        }
        File file = new File(AppConstants.DATA_CACHE_DIR, FILE_NAME);
        if (!file.isFile()) {
            return words;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // Blank and whitespace-only lines are skipped, and a line "  foo " is stored as
                // "foo"; duplicate lines are kept.
                if (!TextUtils.isEmpty(line.trim())) {
                    words.add(line.trim());
                }
            }
        } catch (IOException e) {
            AppLog.e2(TAG, "loadWords " + e);
        }
        return words;
    }
}
