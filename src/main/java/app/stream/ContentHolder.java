/*
 * Mutable holder for a single public content string set at construction.
 */
package app.stream;

public class ContentHolder   {
    public String content;

    public ContentHolder(String content) {
        this.content = content;
    }
}
