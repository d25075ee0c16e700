package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.FooterClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class NewTrafficDetailFooterClickRunner extends AroundClosure {
    public NewTrafficDetailFooterClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // The state array is read by position: 0 is the footer listener, 1 the view, 2 the join
        // point.
        FooterClickListener.onClickBody((FooterClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
