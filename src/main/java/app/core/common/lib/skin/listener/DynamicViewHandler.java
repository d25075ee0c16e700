package app.core.common.lib.skin.listener;

import android.view.View;

import app.core.common.lib.skin.attr.entity.DynamicAttr;

import java.util.List;

/** Takes views built in code into the skin, so they change with it. */
public interface DynamicViewHandler {
    void dynamicAddView(View view, List<DynamicAttr> attrs);

    void dynamicAddView(View view, String attrName, int attrValueResId);
}
