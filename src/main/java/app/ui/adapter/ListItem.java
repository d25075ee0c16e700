/*
 * Supplies the text that ItemListAdapter shows for each row.
 */
package app.ui.adapter;

public interface ListItem {
    String getLabel();
}
