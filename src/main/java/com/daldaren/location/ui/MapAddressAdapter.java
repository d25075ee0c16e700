/*
 * Binds each place in an address search result to a row, writing its name and address into the
 * row's two text views.
 */
package com.daldaren.location.ui;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.location.R;

import java.util.List;

/**
 * Rows of places found by an address search: name and address.
 */
public class MapAddressAdapter extends MyeCommonAdapter<PoiInfo> {

    public MapAddressAdapter(Context context, int layoutId, List<? extends PoiInfo> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(int position, MyeViewHolder holder, PoiInfo item) {
        // A null entry sets neither text view.
        if (item != null) {
            holder.setText(R.id.tv_map_address_name, item.name);
            holder.setText(R.id.tv_map_address_detail, item.address);
        }
    }
}
