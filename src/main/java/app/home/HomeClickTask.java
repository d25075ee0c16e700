package app.home;

import android.view.View;

import com.prirora.home.HomeActivity;

import org.aspectj.lang.JoinPoint;

import org.aspectj.runtime.internal.AroundClosure;

// AspectJ closure that invokes the woven click handler with the captured state
public class HomeClickTask extends AroundClosure {

    public HomeClickTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        HomeActivity.TabClickListener.handleTabClick((HomeActivity.TabClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
