/*
 * AspectJ around closure that replays a footer click through FooterClickListener.onClickBody with
 * the listener, view and join point stored at construction.
 */
package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.FooterClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewTrafficDetailFooterClickRunner extends AroundClosure {
    public NewTrafficDetailFooterClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Null is always returned regardless of what onClickBody does.
        FooterClickListener.onClickBody((FooterClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
