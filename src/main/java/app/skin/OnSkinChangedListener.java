/*
 * Single-method callback that receives an int index through onSkinChanged.
 */
package app.skin;

public abstract interface OnSkinChangedListener
{
  public abstract void onSkinChanged(int index);
}
