/*
 * AspectJ around closure that replays an advised click by passing its captured arguments to the
 * static MessageBackupActivity.handleClick.
 */
package app.prefs.user.click;

import android.view.View;

import com.prirora.ui.prefs.user.MessageBackupActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MessageBackupClick
  extends AroundClosure
{
  public MessageBackupClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // run's own argument is replaced by the state captured in the constructor: target at 0, View
    // at 1, JoinPoint at 2.
    args = this.state;
    MessageBackupActivity.handleClick((MessageBackupActivity)args[0], (View)args[1], (JoinPoint)args[2]);
    return null;
  }
}
