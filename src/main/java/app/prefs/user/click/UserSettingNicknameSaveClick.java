/*
 * AspectJ around closure that replays an advised click by calling handleSave on the captured
 * NicknameSaveListener.
 */
package app.prefs.user.click;

import android.view.View;

import com.prirora.ui.prefs.user.NicknameSaveListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UserSettingNicknameSaveClick
  extends AroundClosure
{
  public UserSettingNicknameSaveClick(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    // Only indices 0 (target) and 1 (View) of the constructor's captured state are read; run's own
    // argument is ignored.
    args = this.state;
    ((NicknameSaveListener) args[0]).handleSave((View) args[1]);
    return null;
  }
}
