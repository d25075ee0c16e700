/*
 * Holds a word list and four ignore flags, built once through the nested Builder: its setters
 * record the flags and words, and build copies them into a filter whose fields are final. The
 * filter itself only stores these settings.
 */
package lib.chat.common.core.sensitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The sensitive words of the product and how text is compared with them. */
public class SensitiveWordFilter {
    private final List<String> words;
    private final boolean ignoreCase;
    private final boolean ignoreSpace;
    private final boolean ignoreDigit;
    private final boolean ignoreSymbol;

    private SensitiveWordFilter(Builder b) {
        // Copies the builder's list and wraps it read-only, so later setWordList calls on the same
        // builder leave an already built filter unchanged.
        words = Collections.unmodifiableList(new ArrayList<>(b.words));
        ignoreCase = b.ignoreCase;
        ignoreSpace = b.ignoreSpace;
        ignoreDigit = b.ignoreDigit;
        ignoreSymbol = b.ignoreSymbol;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> words = new ArrayList<>();
        /**
         * All four flags start false when their setters are never called.
         */
        private boolean ignoreCase;
        private boolean ignoreSpace;
        private boolean ignoreDigit;
        private boolean ignoreSymbol;

        public Builder setIgnoreCase(boolean ignoreCase) {
            this.ignoreCase = ignoreCase;
            return this;
        }

        public Builder setIgnoreSpace(boolean ignoreSpace) {
            this.ignoreSpace = ignoreSpace;
            return this;
        }

        public Builder setIgnoreDigit(boolean ignoreDigit) {
            this.ignoreDigit = ignoreDigit;
            return this;
        }

        public Builder setIgnoreSymbol(boolean ignoreSymbol) {
            this.ignoreSymbol = ignoreSymbol;
            return this;
        }

        public Builder setWordList(List<String> list) {
            // Replaces rather than appends: words from an earlier call are dropped, and a null
            // list leaves the builder with no words at all.
            words.clear();
            if (list != null) {
                words.addAll(list);
            }
            return this;
        }

        public SensitiveWordFilter build() {
            return new SensitiveWordFilter(this);
        }
    }
}
