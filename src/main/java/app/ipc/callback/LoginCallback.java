/*
 * Reports a login outcome: LoginFailure carries a LoginStatus, and LoginSuccess carries nothing.
 */
package app.ipc.callback;

import com.daldaren.component.commonlib.manager.LoginStatus;

public interface LoginCallback  {
    void LoginFailure(LoginStatus loginStatus);

    public void LoginSuccess();
}
