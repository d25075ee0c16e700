package app.service.client;

import com.daldaren.component.commonlib.service.SipService;

/** A SipService.SipRunnable run on the stack's task queue. */
public abstract class SipRunnable extends SipService.SipRunnable {
}
