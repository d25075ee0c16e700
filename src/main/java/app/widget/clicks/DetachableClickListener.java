package app.widget.clicks;

import android.view.View;

/**
 * Wraps a button listener so the view can be cut from it with {@link #detach()} when the dialog
 * goes away; after that clicks are ignored.
 */
public final class DetachableClickListener implements View.OnClickListener {

    private DetachableOnClickListener delegate;

    private DetachableClickListener(DetachableOnClickListener delegate) {
        this.delegate = delegate;
    }

    public static DetachableClickListener wrap(DetachableOnClickListener delegate) {
        return new DetachableClickListener(delegate);
    }

    @Override
    public void onClick(View view) {
        if (delegate != null) {
            delegate.onClick(view);
        }
    }

    public void detach() {
        delegate = null;
    }
}
