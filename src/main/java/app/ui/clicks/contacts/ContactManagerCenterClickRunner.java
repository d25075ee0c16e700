/*
 * AspectJ around closure that replays a click through CenterClickListener.handleClick, using the
 * listener, view and join point stored at construction.
 */
package app.ui.clicks.contacts;

import android.view.View;

import com.prirora.ui.contacts.CenterClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContactManagerCenterClickRunner extends AroundClosure {
    public ContactManagerCenterClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The args passed to run are not read, so only the stored view reaches the handler.
        CenterClickListener.handleClick((CenterClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
