/*
 * AspectJ around closure that, when the advice proceeds, hands its captured arguments to a static
 * method of PrivacyPatternClickListener.
 */
package app.privacy.lock;

import android.view.View;

import com.prirora.ui.prefs.privacy.PrivacyPatternClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure whose click opens the pattern chooser through choosePattern.
 */
public class PrivacyFragmentClick
  extends AroundClosure
{
  public PrivacyFragmentClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // run's own argument is replaced by the state captured in the constructor: target at 0, View
    // at 1, JoinPoint at 2.
    args = this.state;
    PrivacyPatternClickListener.choosePattern((PrivacyPatternClickListener)args[0], (View)args[1], (JoinPoint)args[2]);
    // Always null, because the replayed call yields no value.
    return null;
  }
}
