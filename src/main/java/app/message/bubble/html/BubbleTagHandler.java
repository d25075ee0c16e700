package app.message.bubble.html;

/**
 * The coloured-text handler used when an announcement bubble renders its markdown.
 */
public class BubbleTagHandler extends HtmlTagHandler {
}
