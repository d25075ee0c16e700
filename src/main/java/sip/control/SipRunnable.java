/*
 * Lets stack work be queued as a Runnable: run calls the subclass's execute and logs a
 * SameThreadException instead of letting it escape.
 */
package sip.control;

import com.daldaren.component.commonlib.service.SipService;

import app.util.AppLog;

/**
 * Sip runnable
 */
public abstract class SipRunnable implements Runnable{

    private static final String LOG_TAG = SipRunnable.class.getSimpleName();

    @Override
    public void run() {
        try {
            execute();
        } catch (SipService.SameThreadException e) {
            AppLog.e2(LOG_TAG, "Not done from same thread");
        }
    }
    public abstract void execute() throws SipService.SameThreadException ;
}
