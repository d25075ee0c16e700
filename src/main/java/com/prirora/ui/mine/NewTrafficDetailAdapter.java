/*
 * Binds a list of traffic income or expense records to a RecyclerView, with one footer row after
 * them showing either a load-more text or a loading layout. getItemCount reports the record count
 * plus one, and getItemViewType marks the last position as the footer. onCreateViewHolder and
 * onBindViewHolder dispatch on that type to the footer and item methods. listType, fixed at
 * construction, picks the type labels, the value color and whether rows get an ItemClickListener.
 */
package com.prirora.ui.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirora.R;
import com.prirora.remote.traffic.IncomeOrExpendList;

import app.skin.SkinManager;
import app.util.TimeUtils;

import java.util.List;

public class NewTrafficDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;//普通Item
    private static final int TYPE_FOOTER = 0;//底部FootView

    private Context context;

    private LoadStatus loadStatus = LoadStatus.CLICK_LOAD_MORE;
    /**
     * Holds the caller's list itself, not a copy, so the append methods add into the caller's
     * list.
     */
    private List<IncomeOrExpendList.Result> resultList = null;
    /**
     * 0 selects income labels; 1 selects expense labels with clickable rows; other values set
     * neither label nor value color in bindItem.
     */
    private int listType = -1;
    public NewTrafficDetailAdapter(Context context, int listType,List<IncomeOrExpendList.Result> list){
        this.context = context;
        this.listType = listType;
        this.resultList = list;
    }
    public enum LoadStatus{
        CLICK_LOAD_MORE,
        LOADING_MORE,
    }


    /**
     * Swaps in the new list reference and redraws every row; passing null empties the adapter,
     * footer included, because getItemCount then returns 0.
     */
    public void setResults(List<IncomeOrExpendList.Result> results){
        this.resultList = results;
        notifyDataSetChanged();
    }
    public void replaceResults(List<IncomeOrExpendList.Result> results){
        this.resultList = results;
        notifyDataSetChanged();
    }

    public void appendData(List<IncomeOrExpendList.Result> dataList) {
        this.resultList.addAll(dataList);
        notifyDataSetChanged();
    }
    /**
     * Adds to the current list when there is one, otherwise adopts dataList as the list; either
     * way the whole adapter is redrawn.
     */
    public void appendOrReplaceData(List<IncomeOrExpendList.Result> dataList){
        if(resultList != null){
            resultList.addAll(dataList);
        }else{
            resultList = dataList;
        }
        notifyDataSetChanged();
    }

    public IncomeOrExpendList.Result getItem(int position){
        return resultList.get(position);
    }

    /**
     * No notify call here: the footer shows the new status only when it is next bound, for example
     * after one of the data methods above.
     */
    public void setLoadStatus(LoadStatus status){
        this.loadStatus = status;
    }

    public static interface OnItemClickListener {
        public void onItemClick(IncomeOrExpendList.Result item);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Static accessor used by ItemClickListener.onClickBody to reach the listener at click time;
     * returns null until setItemClickListener is called.
     */
    public static OnItemClickListener getItemClickListener(NewTrafficDetailAdapter adapter) {
        return adapter.itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.itemClickListener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position){
        
        int streamType = getItemViewType(position);
        switch (streamType){
            case TYPE_FOOTER:
                bindFooter(holder,position, loadStatus);
                break;
            case TYPE_ITEM:
                bindItem(holder,position);
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        if(viewType == TYPE_FOOTER){
            return createFooterViewHolder(parent,viewType);
        }else if(viewType == TYPE_ITEM){
            return createItemViewHolder(parent,viewType);
        }
        return null;

    }

    /**
     * Example: with 3 records getItemCount is 4, positions 0 to 2 are items and 3 is the footer;
     * with an empty list the footer is the only row.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout loadingLayout;
        public TextView loadMoreText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
            loadMoreText = (TextView) itemView.findViewById(R.id.click_load_txt);
            // Each footer holder gets one listener at creation, holding this holder and the
            // enclosing adapter, which is why the holder is an inner class.
            loadMoreText.setOnClickListener(new FooterClickListener(this,NewTrafficDetailAdapter.this));
        }
    }

    /**
     * The holder must be a FooterViewHolder, which is the case whenever the type came from
     * getItemViewType; the two views swap visibility so exactly one is shown.
     */
    public void bindFooter(RecyclerView.ViewHolder holder,int position,LoadStatus loadStatus){

            FooterViewHolder footViewHolder = (FooterViewHolder) holder;

            switch (loadStatus){
                case LOADING_MORE:
                    footViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footViewHolder.loadMoreText.setVisibility(View.GONE);
                    break;
                case CLICK_LOAD_MORE:
                    footViewHolder.loadingLayout.setVisibility(View.GONE);
                    footViewHolder.loadMoreText.setVisibility(View.VISIBLE);
                    break;
            }

    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows at all; any non-null list, even an empty one, adds one row
        // for the footer.
        return resultList == null?0:(resultList.size() + 1);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView typeNameText;
        public TextView contentText;
        public TextView timeText;
        public TextView serialNoText;
        public TextView valueText;
        public LinearLayout itemLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            typeNameText = (TextView) itemView.findViewById(R.id.traffic_type_name_tv);
            contentText = (TextView) itemView.findViewById(R.id.traffic_type_content_tv);
            timeText = (TextView) itemView.findViewById(R.id.traffic_time_tv);
            serialNoText = (TextView) itemView.findViewById(R.id.traffic_serialNo_tv);
            valueText = (TextView) itemView.findViewById(R.id.traffic_value_tv);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_llyt);
        }
    }

    public void bindItem(RecyclerView.ViewHolder holder, int position){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // position is below resultList.size() here because the last position, the only one
            // past the records, goes to bindFooter.
            IncomeOrExpendList.Result result = (IncomeOrExpendList.Result) resultList.get(position);

            int type = result.type;
            //设置相同类型的title
            if(listType == 0){
                // Income rows take the theme color for the value, and types 1 to 4 get labels; an
                // unmatched type leaves the label text as it was.
                itemViewHolder.valueText.setTextColor(SkinManager.getInstance().getThemeColor());
                switch (type){
                    case 1:
                        itemViewHolder.typeNameText.setText(context.getResources().getString(R.string.txt_income_type_1));
                        break;
                    case 2:
                        itemViewHolder.typeNameText.setText(context.getResources().getString(R.string.txt_income_type_2));
                        break;
                    case 3:
                        itemViewHolder.typeNameText.setText(context.getResources().getString(R.string.txt_income_type_3));
                        break;
                    case 4:
                        itemViewHolder.typeNameText.setText(context.getResources().getString(R.string.txt_income_type_4));
                        break;
                }
            }else if (listType == 1){
                itemViewHolder.valueText.setTextColor(context.getResources().getColor(R.color.tab_text_normal_color));

                // Only when listType is 1 does a row get a click listener, replaced on every bind
                // so it carries the Result now shown.
                itemViewHolder.itemLayout.setOnClickListener(new ItemClickListener(this,result));

                switch (type){
                    case 1:
                        itemViewHolder.typeNameText.setText(context.getResources().getString(R.string.txt_expend_type_1));
                        break;
                    case 2:
                        itemViewHolder.typeNameText.setText(context.getResources().getString(R.string.txt_expend_type_2));
                        break;
                }
            }

            // size is shown with an M suffix, so 50 becomes "50M".
            itemViewHolder.valueText.setText(result.size + "M");
            itemViewHolder.contentText.setText(result.remark);
            long time = result.time;
            if(time > 0){
                itemViewHolder.timeText.setText(TimeUtils.formatDateTimeMinute(time));
            }
            itemViewHolder.serialNoText.setText(result.serialNo);

    }
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType){
        View footView = View.inflate(context,R.layout.foot_view_of_recycleview,null);
        return new FooterViewHolder(footView);
    }
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View list_item_view = View.inflate(context,R.layout.my_traffic_detail_item_layout,null);
        return new ItemViewHolder(list_item_view);
    }

}
