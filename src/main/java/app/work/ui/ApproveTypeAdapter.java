/*
 * Adapter that shows a list of ApproveOrLogType entries as rows with an icon and a name, treating
 * a null list as empty and blanking the rows whose type is 100.
 */
package app.work.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.work.R;
import com.daldaren.work.ui.ApproveOrLogType;

import java.util.List;

public class ApproveTypeAdapter extends BaseAdapter {
    private Context context;
    private List<ApproveOrLogType> items;

    public ApproveTypeAdapter(Context context, List<ApproveOrLogType> approveOrLogTypeList) {
        this.context = context;
        items = approveOrLogTypeList;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView, which reads items without a check, is not
        // asked for any row.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a fresh row is inflated and its views are cached in the tag, while a
        // reused row gets its cached holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approve_type_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_img);
            holder.name = (TextView) convertView.findViewById(R.id.item_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApproveOrLogType approveType = items.get(position);
        // Type 100 gets no name or icon
        if (approveType.getType() != 100) {
            holder.name.setText(approveType.getName());
            holder.icon.setImageResource(approveType.getIconRes());
        } else {
            holder.name.setText("");
            holder.icon.setImageDrawable(null);
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView name;
    }
}
