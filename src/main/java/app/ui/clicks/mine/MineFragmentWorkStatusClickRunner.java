package app.ui.clicks.mine;

import android.view.View;

import com.prirora.ui.mine.MineFragment$WorkStatusClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MineFragmentWorkStatusClickRunner extends AroundClosure {
    public MineFragmentWorkStatusClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Uses the captured state only: slot 0 listener, 1 view, 2 join point. Reordering that
        // array breaks these casts.
        MineFragment$WorkStatusClickListener.onClickBridge((MineFragment$WorkStatusClickListener) objArr2[0], (View) objArr2[1], (JoinPoint) objArr2[2]);
        return null;
    }
}
