/*
 * Executor task built by SipReceiver.onRegStarted that reports a registering status (code 183,
 * expiration 1) only when its flag is true, and otherwise does nothing.
 */
package app.sip;

import com.daldaren.component.commonlib.service.SipService;

import app.service.client.SipRunnable;

/**
 * 注册开始时上报注册中状态
 */
public final class RegStartedRunnable extends SipRunnable {
    private final boolean registered;

    public RegStartedRunnable(boolean registered) {
        this.registered = registered;
    }

    @Override
    public void doRun() throws SipService.SameThreadException {
        if (registered) {
            SipReceiver.Companion.getPjSipService().sendRegistrationStatus(183, "registering", 1L);
        }
    }
}
