package app.ui.clicks;

import android.view.View;

import com.prirora.ui.FinishClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SplashFragmentFinishClickRunner extends AroundClosure {
    public SplashFragmentFinishClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Reads the captured state, not the run arguments: slot 0 listener, 1 view, 2 join point.
        // Always returns null.
        FinishClickListener.finishHostActivity((FinishClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
