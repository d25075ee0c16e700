package app.panel;

import android.content.Context;

import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;

/**
 * 页面|tab右上角菜单项选中回调
 */
public interface PanelMenuListener {

    /**
     * @param menuItem 选中的item
     * @param menuConfigSource 菜单配置字符串
     */
    void onMenuSelected(Context context, PageMenuConfig menuItem, String menuConfigSource);
}
