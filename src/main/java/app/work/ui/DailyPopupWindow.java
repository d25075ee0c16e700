/*
 * Masked popup that inflates a daily-log menu layout and wires a click handler to each view id
 * passed in. A tap forwards the tapped view to an optional OnItemClickListener and then closes the
 * popup. It is 35 percent of the screen wide and as tall as its content.
 */
package app.work.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldaren.basicres.widgets.popupwindow.BasePopupWindowWithMask;
import com.daldaren.work.R;

import app.util.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DailyPopupWindow extends BasePopupWindowWithMask {

    /**
     * Left without an initializer, so a value set by initContentView during the superclass
     * constructor is not reset to null when this class's field initializers run.
     */
    @Nullable
    private View contentView;

    @Nullable
    private OnItemClickListener listener;

    @NotNull
    private final int[] itemIds;

    public DailyPopupWindow(@NotNull Context context, @NotNull int[] mIds) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mIds, "mIds");
        itemIds = mIds;
        // Needs contentView already inflated by initContentView; each id in mIds must exist in
        // that layout, or findViewById returns null and the call throws.
        bindItemClicks();
    }

    private final void bindItemClicks() {
        final DailyPopupWindow popup = this;
        int count = itemIds.length;
        for (int i = 0; i < count; i++) {
            View rootView = contentView;
            rootView.findViewById(itemIds[i]).setOnClickListener(v -> handleItemClick(popup, v));
        }
    }

    private static void handleItemClick(DailyPopupWindow popup, View v) {
        Intrinsics.checkNotNullParameter(popup, "popup");
        if (popup.listener != null) {
            popup.listener.onItemClick(v);
        }
        // Dismissal happens even when no listener is set.
        popup.dismiss();
    }

    @Nullable
    @Override
    public View initContentView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_dialy_layout, null, false);
        return contentView;
    }


    @Override
    public int initWidth() {
        Number screenWidth = DeviceUtils.getScreenWidth();
        // For example, a 1080-pixel-wide screen gives (int) 378.0 = 378 pixels.
        return (int) (screenWidth.doubleValue() * 0.35d);
    }


    public final void setListener(@Nullable OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public int initHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public interface OnItemClickListener {
        void onItemClick(@Nullable View v);
    }
}
