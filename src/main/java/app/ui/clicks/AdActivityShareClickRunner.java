package app.ui.clicks;

import android.view.View;

import com.prirora.ui.ShareClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AdActivityShareClickRunner extends AroundClosure {
    public AdActivityShareClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // State slots are fixed: 0 listener, 1 view, 2 join point. The run arguments are not used;
        // always returns null.
        ShareClickListener.openShareAndFinish((ShareClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
