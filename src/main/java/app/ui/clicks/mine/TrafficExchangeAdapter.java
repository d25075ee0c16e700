/*
 * List adapter that always shows ten rows of traffic entries, styled by a volume type fixed at
 * construction. getView inflates my_traffic_exchange_item_layout only when no recycled row is
 * given. It caches the row's widgets in a view holder kept as the view's tag, then fills every row
 * with the same fixed text. Type 0 reveals the down-traffic block and wires the exchange button to
 * TrafficExchangeClickListener, which reaches this adapter's private context through the static
 * getContext.
 */
package app.ui.clicks.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirora.R;

public class TrafficExchangeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at -1, which matches no case in getView, but the constructor always overwrites it.
     */
    private int volumeType = -1;
    public static String volumeTypeKey = "key_volume_type";

    /**
     * Caches the row's widget lookups so a recycled row skips findViewById. It is attached to the
     * row with setTag.
     */
    public class TrafficExchangeViewHolder {
        public Button exchangeButton;
        public View lienView;
        public LinearLayout downTrafficLayout;
        public LinearLayout upLayout;
        public TextView expirationText;
        public TextView trafficText;
        public LinearLayout trafficVolumeLayout;
        public TextView wayText;

        public TrafficExchangeViewHolder() {
        }
    }

    /**
     * The int becomes volumeType. Values 0 to 3 select a row style in getView; any other value
     * leaves only the defaults set there.
     */
    public TrafficExchangeAdapter(Context context, int i) {
        this.context = context;
        this.volumeType = i;
    }

    // Fixed placeholder list of ten rows.
    @Override // android.widget.Adapter
    public int getCount() {
        return 10;
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        // There is no backing data, so every position yields null.
        return null;
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position doubles as the row id, so ids run 0 to 9.
        return (long) i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        TrafficExchangeViewHolder trafficExchangeViewHolder;
        // A null view means there is no recycled row to reuse, so one is inflated and its holder
        // built. Otherwise the holder is read back from the tag.
        if (view == null) {
            trafficExchangeViewHolder = new TrafficExchangeViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not resolved
            // against the list.
            view = LayoutInflater.from(this.context).inflate(R.layout.my_traffic_exchange_item_layout, (ViewGroup) null);
            trafficExchangeViewHolder.trafficText = (TextView) view.findViewById(R.id.traffic_tv);
            trafficExchangeViewHolder.expirationText = (TextView) view.findViewById(R.id.expiration_time_tv);
            trafficExchangeViewHolder.wayText = (TextView) view.findViewById(R.id.way_tv);
            trafficExchangeViewHolder.exchangeButton = (Button) view.findViewById(R.id.exchange_btn);
            trafficExchangeViewHolder.upLayout = (LinearLayout) view.findViewById(R.id.up_llyt);
            trafficExchangeViewHolder.downTrafficLayout = (LinearLayout) view.findViewById(R.id.down_traffic_llyt);
            trafficExchangeViewHolder.trafficVolumeLayout = (LinearLayout) view.findViewById(R.id.traffic_volume_llyt);
            trafficExchangeViewHolder.lienView = view.findViewById(R.id.lien_view);
            view.setTag(trafficExchangeViewHolder);
        } else {
            trafficExchangeViewHolder = (TrafficExchangeViewHolder) view.getTag();
        }
        // Both optional blocks are hidden first, so at most the case below shows one of them.
        trafficExchangeViewHolder.downTrafficLayout.setVisibility(View.GONE);
        trafficExchangeViewHolder.trafficVolumeLayout.setVisibility(View.GONE);
        trafficExchangeViewHolder.trafficText.setText("10M");
        trafficExchangeViewHolder.expirationText.setText("过期时间：2069-01-01");
        // Example: type 2 hides lienView and shows wayText with a fixed label. Type 3 disables
        // upLayout and hides lienView. Type 1 only reveals the traffic-volume block.
        switch (this.volumeType) {
            case 0:
                trafficExchangeViewHolder.downTrafficLayout.setVisibility(View.VISIBLE);
                // A fresh listener is set on each bind and holds this adapter so it can reach the
                // context.
                trafficExchangeViewHolder.exchangeButton.setOnClickListener(new TrafficExchangeClickListener(this));
                break;
            case 1:
                trafficExchangeViewHolder.trafficVolumeLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                trafficExchangeViewHolder.lienView.setVisibility(View.GONE);
                trafficExchangeViewHolder.wayText.setVisibility(View.VISIBLE);
                trafficExchangeViewHolder.wayText.setText("赠送好友");
                break;
            case 3:
                trafficExchangeViewHolder.upLayout.setEnabled(false);
                trafficExchangeViewHolder.lienView.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * Static accessor through which TrafficExchangeClickListener reads the private context.
     */
    public static Context getContext(TrafficExchangeAdapter trafficExchangeAdapter) {
        return trafficExchangeAdapter.context;
    }
}
