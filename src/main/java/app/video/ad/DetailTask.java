package app.video.ad;

import android.view.View;

import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail$a;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Holds the advised call's target, view and join point at state indices 0, 1 and 2. The args
 * passed to run are ignored.
 */
public class DetailTask extends AroundClosure {
            public DetailTask(Object[] state) {
              super(state);
              }
        // Runs the advised body with the captured target, view and join point.
        @Override
          public Object run(Object[] args) {
          // The casts throw ClassCastException if state does not hold these three types in this
          // order.
          GSYBaseActivityDetail$a.b((GSYBaseActivityDetail$a) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
          return null;
        }
}
