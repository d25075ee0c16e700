/*
 * Fills a list or grid with expression items, each row showing the first frame of its local GIF
 * and its name. getView recycles rows through a ViewHolder kept in the view tag and binds fresh
 * long-click and touch listeners for each row, which forward the position, item and event to the
 * callbacks set by setLongClickListener and setTouchListener.
 */
package app.expression.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.GifUtils;

import com.daldaren.component.commonlib.db.room.entity.ExpressionItem;
import com.daldaren.yuntongxun.sdk.R;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<ExpressionItem> {
    private static final String LOG_TAG = "ExpressionMessage";

    /**
     * Both callbacks must be set before rows get input, since the row listeners call them without
     * a null check.
     */
    private ItemLongClickListener itemLongClickListener;
    private ItemTouchListener itemTouchListener;

    public ExpressionAdapter(Context context, List<ExpressionItem> items) {
        super(context, R.layout.gifs_list_item, items);
    }

    public void setLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setTouchListener(ItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 复用convertView
        ViewHolder holder = null;
        // A new row is inflated and its child views looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.gifs_list_item, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.gif_gv_img);
            holder.label = convertView.findViewById(R.id.gif_name_tv);
            holder.container = convertView.findViewById(R.id.llyt_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExpressionItem item = getItem(position);
        GifUtils.showFirstFrame(item.getLocalPath(), holder.image);
        holder.label.setText(item.name);
        // Listeners are replaced on every bind because a recycled row now shows a different
        // position and item.
        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                itemLongClickListener.onItemLongClick(position, item, v);
                // Returning false leaves the long press unconsumed, so the view goes on with its
                // default handling.
                return false;
            }
        });
        holder.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                itemTouchListener.onItemTouch(event, item);
                // The callback's boolean is not used; returning false lets the view keep
                // processing the touch, which its own long-press detection depends on.
                return false;
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView image;
        public TextView label;
        public LinearLayout container;
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int index, ExpressionItem item, View view);
    }

    public interface ItemTouchListener {
        boolean onItemTouch(MotionEvent event, ExpressionItem item);
    }
}
