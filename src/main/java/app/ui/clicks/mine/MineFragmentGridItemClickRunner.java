package app.ui.clicks.mine;

import android.view.View;
import android.widget.AdapterView;

import com.prirora.ui.mine.MineFragment$GridItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class MineFragmentGridItemClickRunner extends AroundClosure {
    public MineFragmentGridItemClickRunner(Object[] objArr) {
        super(objArr);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] objArr) {
        Object[] objArr2 = this.state;
        // Position and id arrive boxed in slots 3 and 4 and are unboxed here; slot 5 is the join
        // point. Order must match the state array.
        MineFragment$GridItemClickListener.onItemClickBridge((MineFragment$GridItemClickListener) objArr2[0], (AdapterView) objArr2[1], (View) objArr2[2], Conversions.intValue(objArr2[3]), Conversions.longValue(objArr2[4]), (JoinPoint) objArr2[5]);
        return null;
    }
}
