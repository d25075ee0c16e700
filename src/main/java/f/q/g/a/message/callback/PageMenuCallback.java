/*
 * Callback that receives a page menu layout configuration.
 */
package f.q.g.a.message.callback;

import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;

/**
 * 响应 应用消息页面布局配置
 */

public interface PageMenuCallback {
    void onPageMenuConfig(PageMenuConfig config);
}
