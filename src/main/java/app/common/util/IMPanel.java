/*
 * A panel entry built through Builder that holds a label resource ID, a drawable resource ID and
 * the ActionHandler run on tap. Builder's static accessors let the private constructor copy the
 * builder's private fields, so build() is the only way to create an entry.
 */
package app.common.util;

import app.ipc.callback.ActionHandler;

/**
 * IM 面板项：文字、图标和点击回调
 */
public class IMPanel {

    public int labelId;
    public int drawableId;
    private ActionHandler listener;

    public int getDrawableId() {
        return drawableId;
    }

    public int getLabelId() {
        return labelId;
    }

    public ActionHandler getListener() {
        return listener;
    }


    /**
     * Fields never set on the builder arrive as 0 for both IDs and null for the listener.
     */
    private IMPanel(Builder builder) {
        listener = Builder.getListener(builder);
        labelId = Builder.getLabelId(builder);
        drawableId = Builder.getDrawableId(builder);
    }

    public static class Builder {
        private int labelId;
        private int drawableId;
        private ActionHandler listener;

        public static ActionHandler getListener(Builder builder) {
            return builder.listener;
        }

        public static int getLabelId(Builder builder) {
            return builder.labelId;
        }

        public static int getDrawableId(Builder builder) {
            return builder.drawableId;
        }

        /**
         * Label and icon are always set together, and returning this lets setter calls chain into
         * build().
         */
        public Builder setLabelAndIcon(int labelId, int drawableId) {
            this.labelId = labelId;
            this.drawableId = drawableId;
            return this;
        }

        public Builder setListener(ActionHandler onIMPanelClickListener) {
            this.listener = onIMPanelClickListener;
            return this;
        }

        public IMPanel build() {
            return new IMPanel(this);
        }
    }


}
