package app.commonlib.listener;

import android.view.View;

/**
 * 条目点击监听接口
 */
public interface ItemClickListener {
    /**
     * 普通条目点击监听事件
     * @param position 条目位置
     * @param itemView 条目view
     */
    void onItemClick(int position, View itemView);
}
