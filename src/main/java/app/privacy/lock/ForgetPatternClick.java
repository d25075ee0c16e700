/*
 * AspectJ around closure that replays an advised click by passing its captured arguments to the
 * static ForgetPatternPwdActivity.handleClick.
 */
package app.privacy.lock;

import android.view.View;

import com.prirora.ui.prefs.privacy.ForgetPatternPwdActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForgetPatternClick
  extends AroundClosure
{
  public ForgetPatternClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // run's own argument is replaced by the state captured in the constructor: target at 0, View
    // at 1, JoinPoint at 2.
    args = this.state;
    ForgetPatternPwdActivity.handleClick((ForgetPatternPwdActivity)args[0], (View)args[1], (JoinPoint)args[2]);
    return null;
  }
}
