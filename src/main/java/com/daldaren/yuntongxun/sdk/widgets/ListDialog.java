/*
 * Shows a list of text rows, each with an optional icon, inside a dialog and forwards row taps to
 * an AdapterView listener. setItems or setItemsWithIcons creates the adapter that onContentReady
 * attaches to the ListView, so one of them should run before the content is ready. dismiss
 * detaches the click listener from the list before the dialog closes.
 */
package com.daldaren.yuntongxun.sdk.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.daldaren.basicres.widgets.BasicDialog;
import com.daldaren.yuntongxun.sdk.R;

import java.util.List;

/**
 * A simple list dialog with only items working as buttons.
 */
public class ListDialog extends BasicDialog {

  public List<String> items;
  public List<Integer> itemIcons;
  public android.widget.ListView listView;
  public ItemAdapter adapter;
  public AdapterView.OnItemClickListener itemClickListener;

  @Override
  public BasicDialog showDialog(Context context, FragmentManager fm) {
    return super.showDialogWithLayout(context, fm, R.layout.listview_layout);
  }

  @Override
  public void onContentReady(RelativeLayout layout) {
    // Removes the content padding so the rows reach the dialog edges.
    contentView.setPadding(0, 0, 0, 0);
    listView = (android.widget.ListView)layout.findViewById(android.R.id.list);
    // adapter is still null here if neither item setter was called.
    listView.setAdapter(adapter);
    if (itemClickListener != null)
      listView.setOnItemClickListener(itemClickListener);
  }

  @Override
  public void dismiss() {
    // Clears the listener on both the view and the field, so a later dismiss skips this block.
    if (itemClickListener != null) {
      listView.setOnItemClickListener(null);
      itemClickListener = null;
    }
    super.dismiss();
  }

  public void setItems(final List<String> items) {
    this.items = items;
    // The adapter reads the dialog's items field directly, so swapping the list and notifying is
    // enough to refresh the rows.
    if (adapter == null) adapter = new ItemAdapter();
    adapter.notifyDataSetChanged();
  }

  /**
   * itemIcons is indexed by the same position as items, so when it is non-empty it needs at least
   * as many entries as there are items.
   */
  public void setItemsWithIcons(final List<String> items, final List<Integer> itemIcons) {
    this.items = items;
    this.itemIcons = itemIcons;
    if (adapter == null) adapter = new ItemAdapter();
    adapter.notifyDataSetChanged();
  }

  public void setItemClickListener(AdapterView.OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public class ItemAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
        convertView = View.inflate(getContext(), R.layout.dialog_list_dialog_item, null);
        holder = new ViewHolder();
        holder.icon = convertView.findViewById(R.id.img_item);
        holder.text = convertView.findViewById(R.id.tv_content);
        convertView.setTag(holder);
      }
      else {
        holder = (ViewHolder)convertView.getTag();
      }
      // Hidden on every bind because a recycled row may still show the icon of the row it held
      // before.
      holder.icon.setVisibility(View.GONE);
      holder.text.setText(items.get(position));

      if (null != itemIcons && itemIcons.size() > 0) {
        // An icon id of zero or less shows no icon, so icons [R.drawable.x, 0] give row 0 an icon
        // and row 1 none.
        int pic = itemIcons.get(position);
        if (pic > 0) {
          holder.icon.setVisibility(View.VISIBLE);
          holder.icon.setImageResource(pic);
        }
      }
      return convertView;
    }

    /**
     * Cached in the row's tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
      public ImageView icon;
      public TextView text;
    }

  }
}
