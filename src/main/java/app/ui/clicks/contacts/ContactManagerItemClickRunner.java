/*
 * AspectJ around closure that replays an AdapterView item click through
 * ItemClickListener.handleItemClick, using a six-slot state array captured at construction.
 */
package app.ui.clicks.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.prirora.ui.contacts.ItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContactManagerItemClickRunner extends AroundClosure {
    public ContactManagerItemClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 3 and 4 hold the boxed position and id, which Conversions turns back into int and
        // long. Slot 5 is the join point.
        ItemClickListener.handleItemClick((ItemClickListener) state[0], (AdapterView) state[1], (View) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
