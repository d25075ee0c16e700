package app.module.imagepicker.editor.event;

/**
 * A text the user typed in the photo editor, with the colour it is drawn in.
 */
public class IMessageEventObserver {
    public final String text;
    public final int color;

    public IMessageEventObserver(String text, int color) {
        this.text = text;
        this.color = color;
    }
}
