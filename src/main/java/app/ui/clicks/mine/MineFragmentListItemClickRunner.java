/*
 * AspectJ around closure that replays a list item click by feeding its stored state into
 * MineFragment$ListItemClickListener.onItemClickBridge.
 */
package app.ui.clicks.mine;

import android.view.View;
import android.widget.AdapterView;

import com.prirora.ui.mine.MineFragment$ListItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MineFragmentListItemClickRunner extends AroundClosure {
    public MineFragmentListItemClickRunner(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The six state slots must stay in this order: listener, AdapterView, row view, boxed int
        // position, boxed long id, join point.
        MineFragment$ListItemClickListener.onItemClickBridge((MineFragment$ListItemClickListener) state[0], (AdapterView) state[1], (View) state[2], Conversions.intValue(state[3]), Conversions.longValue(state[4]), (JoinPoint) state[5]);
        return null;
    }
}
