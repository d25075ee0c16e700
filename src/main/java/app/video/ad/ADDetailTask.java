package app.video.ad;

import android.view.View;

import com.shuyu.gsyvideoplayer.GSYBaseADActivityDetail$a;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds the advised call's target, view and join point at state indices 0, 1 and 2. The args
 * passed to run are ignored.
 */
public class ADDetailTask extends AroundClosure {
            public ADDetailTask(Object[] state) {
              super(state);
              }
        // Runs the advised body with the captured target, view and join point.
        @Override
          public Object run(Object[] args) {
          // The casts throw ClassCastException if state does not hold these three types in this
          // order.
          GSYBaseADActivityDetail$a.b((GSYBaseADActivityDetail$a) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
          return null;
        }
}
