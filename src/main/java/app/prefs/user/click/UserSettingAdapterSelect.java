package app.prefs.user.click;

import android.view.View;
import android.widget.AdapterView;

import com.prirora.ui.prefs.user.ExitOptionClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure for an adapter item click on the exit options.
 */
public class UserSettingAdapterSelect
  extends AroundClosure
{
  public UserSettingAdapterSelect(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    args = this.state;
    // Position and id arrive boxed, so Conversions unboxes them. The join point comes last, at
    // index 5. The body is called, not the advised onItemClick, which would run the advice again.
    ((ExitOptionClickListener) args[0]).handleItemClick((AdapterView) args[1], (View) args[2], Conversions.intValue(args[3]), Conversions.longValue(args[4]));
    return null;
  }
}
