/*
 * AspectJ around closure that replays an advised click by passing its captured arguments to the
 * static SkinItemClickListener.dispatchItemClick.
 */
package app.skin;

import android.view.View;

import com.prirora.ui.skin.SkinAdapter.SkinItemClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SkinAdapterClick
  extends AroundClosure
{
  public SkinAdapterClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // run's own argument is replaced by the state captured in the constructor: target at 0, View
    // at 1, JoinPoint at 2.
    args = this.state;
    SkinItemClickListener.dispatchItemClick((SkinItemClickListener)args[0], (View)args[1], (JoinPoint)args[2]);
    return null;
  }
}
