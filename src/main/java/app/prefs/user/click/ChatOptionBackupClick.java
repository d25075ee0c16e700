/*
 * AspectJ around closure that replays an advised click by passing its captured arguments to the
 * static MessageBackupClickListener.openMessageBackup.
 */
package app.prefs.user.click;

import android.view.View;

import com.prirora.ui.prefs.user.MessageBackupClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChatOptionBackupClick
  extends AroundClosure
{
  public ChatOptionBackupClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // run's own argument is replaced by the state captured in the constructor: target at 0, View
    // at 1, JoinPoint at 2.
    args = this.state;
    MessageBackupClickListener.openMessageBackup((MessageBackupClickListener)args[0], (View)args[1], (JoinPoint)args[2]);
    return null;
  }
}
