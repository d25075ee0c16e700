/*
 * Runnable that SipReceiver posts on the SIP service executor to retry a failed registration; when
 * run it logs and asks the PjSip service to re-register.
 */
package app.sip;

import com.daldaren.component.commonlib.service.SipService;

import app.service.client.SipRunnable;
import app.util.AppLog;

/**
 * 重新注册sip账号
 */
public final class AddAccountRunnable extends SipRunnable {
    @Override
    public void doRun() throws SipService.SameThreadException {
        AppLog.i2("SipReceiver", "re-register......");
        SipReceiver.Companion.getPjSipService().service.reRegister();
    }
}
