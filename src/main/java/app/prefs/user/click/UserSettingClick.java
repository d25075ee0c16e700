/*
 * AspectJ around closure that replays an advised click by calling onClick on the captured
 * UserSettingActivity.
 */
package app.prefs.user.click;

import android.view.View;

import com.prirora.ui.prefs.user.UserSettingActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserSettingClick
  extends AroundClosure
{
  public UserSettingClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // Only indices 0 (target) and 1 (View) of the constructor's captured state are read; run's own
    // argument is ignored.
    args = this.state;
    ((UserSettingActivity) args[0]).onClick((View) args[1]);
    return null;
  }
}
