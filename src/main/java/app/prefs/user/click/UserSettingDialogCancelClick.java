/*
 * AspectJ around closure that replays an advised click by calling handleCancel on the captured
 * DialogCancelListener.
 */
package app.prefs.user.click;

import android.view.View;

import com.prirora.ui.prefs.user.DialogCancelListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserSettingDialogCancelClick
  extends AroundClosure
{
  public UserSettingDialogCancelClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // Only indices 0 (target) and 1 (View) of the constructor's captured state are read; run's own
    // argument is ignored.
    args = this.state;
    ((DialogCancelListener) args[0]).handleCancel((View) args[1]);
    return null;
  }
}
