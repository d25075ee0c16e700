/*
 * Feeds a list popup with ActionMenu rows: setData fills the adapter's own list and redraws, and
 * getView shows each entry's name in a single-line text row.
 */
package app.core.ui.base.view.message.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldaren.component.commonlib.db.room.entity.ActionMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a public-account menu's popup: one line per sub menu, showing its name.
 */
public class ActionMenuAdapter extends BaseAdapter {

    private final List<ActionMenu> menus = new ArrayList<>();

    /**
     * Copies rather than keeps the caller's list, so later edits to that list don't show until
     * setData runs again; null empties the popup.
     */
    public void setData(List<ActionMenu> data) {
        menus.clear();
        if (data != null) {
            menus.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when given; the cast holds because simple_list_item_1 inflates a
        // TextView as its root.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(menus.get(position).getName());
        return view;
    }
}
