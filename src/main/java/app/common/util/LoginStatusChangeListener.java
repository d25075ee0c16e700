/*
 * Callback interface that receives the login data whenever the login state changes.
 */
package app.common.util;

import com.daldaren.component.commonlib.api.JsLoginDao;

import org.jetbrains.annotations.NotNull;

/**
 * 登录状态改变时通知监听者
 */

public interface LoginStatusChangeListener {

    void onChanged(@NotNull JsLoginDao loginDao);

}
