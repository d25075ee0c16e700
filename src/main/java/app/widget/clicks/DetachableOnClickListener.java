package app.widget.clicks;

import android.view.View;

/**
 * Click listener for dialog buttons. The dialog keeps it only through a
 * {@link DetachableClickListener}, so dropping the dialog does not keep the listener's owner alive.
 */
public interface DetachableOnClickListener extends View.OnClickListener {
}
