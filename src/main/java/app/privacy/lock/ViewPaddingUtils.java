/*
 * Padding getters that accept null: each returns the given view's padding on one side, or 0 when
 * the view is null. A null view therefore reads the same as one without padding.
 */
package app.privacy.lock;

import android.view.View;

public class ViewPaddingUtils
{
  public static final int getPaddingBottom(View view)
  {
    if (view != null) {
      return view.getPaddingBottom();
    }
    return 0;
  }
  
  public static final int getPaddingLeft(View view)
  {
    if (view != null) {
      return view.getPaddingLeft();
    }
    return 0;
  }
  
  public static final int getPaddingRight(View view)
  {
    if (view != null) {
      return view.getPaddingRight();
    }
    return 0;
  }
  
  public static final int getPaddingTop(View view)
  {
    if (view != null) {
      return view.getPaddingTop();
    }
    return 0;
  }
}
