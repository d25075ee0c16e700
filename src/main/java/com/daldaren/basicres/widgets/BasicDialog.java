/*
 * Shows an alert-style DialogFragment with a title, either a message or custom content, and up to
 * three buttons. Callers run configure (directly or through a showDialog variant), then the
 * setters, then showIfNotAdded or showWithCancelable. configure resets every text and listener, so
 * setters called before it are lost. onCreateView inflates dialog_basic_dialog, applies the stored
 * values and hides the title and any buttons left without text. Every button dismisses the dialog
 * by default, the click wrappers are detached in onDestroy, and a DismissListener is told about
 * each dismissal.
 */
package com.daldaren.basicres.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.daldaren.basicres.R;

import app.widget.clicks.DetachableClickListener;
import app.widget.clicks.DetachableOnClickListener;
import app.util.AppLog;
import app.skin.SkinManager;

import java.lang.ref.WeakReference;

public class BasicDialog extends DialogFragment {

    public final static String TAG = "BasicDialog";
    /**
     * Marks "no resource id" and "no custom content layout"; every resource id and content layout
     * field is compared against it in onCreateView.
     */
    public final static int UNSET = -1;
    public final static int LAYOUT_ID = R.layout.dialog_basic_dialog;
    public LayoutInflater layoutInflater;
    public int titleResId;
    public String title;
    public int messageResId;
    public String message;
    public int button1TextId;
    public int button2TextId;
    public int button3TextId;
    public int textColorResId;

    public String tag;
    public int contentLayoutId = UNSET;
    public boolean cancelable = true;
    private DetachableClickListener button1Click;
    private DetachableClickListener button2Click;
    private DetachableClickListener button3Click;
    private DismissListener dismissListener;

    public String positiveButtonText;
    public String negativeButtonText;
    public String neutralButtonText;

    /**
     * configure points all three at one shared WeakReference to dismissClickListener; each setter
     * replaces only its own button's reference.
     */
    public WeakReference<DetachableOnClickListener> button1ListenerRef;
    public WeakReference<DetachableOnClickListener> button2ListenerRef;
    public WeakReference<DetachableOnClickListener> button3ListenerRef;

    public FragmentManager fragmentManager;

    public View contentView;
    public RelativeLayout contentContainer;
    public TextView titleView;
    public View headerDivider;
    public TextView messageView;
    public View buttonPanelDivider;
    public View buttonPanel;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public View firstDivider;
    public View secondDivider;

    /**
     * new Handler() binds to the calling thread's looper. The posted runnable then adds an idle
     * handler to that thread's queue. Because it returns true it stays registered, so each time
     * the queue goes idle it sends an empty message 500 ms later and wakes the looper again. Each
     * call adds one more such handler.
     */
    public static void postIdleKeepAlive() {
        // 主线程每次空闲时都发送一条延迟的空消息
        final Handler keepAliveHandler = new Handler();
        keepAliveHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        keepAliveHandler.sendMessageDelayed(keepAliveHandler.obtainMessage(), 500);
                        return true;
                    }
                });
            }
        });
    }

    public void initViews() {
        // Inflated without a parent. layoutInflater comes from configure, so this must run after
        // configure and before any view field is used.
        contentView = layoutInflater.inflate(LAYOUT_ID, null);
        titleView = contentView.findViewById(R.id.dialog_title);
        headerDivider = contentView.findViewById(R.id.dialog_header_divider);
        contentContainer = (RelativeLayout) contentView.findViewById(R.id.dialog_content_container);
        messageView = (TextView) contentView.findViewById(R.id.dialog_default_text);
        buttonPanelDivider = contentView.findViewById(R.id.dialog_button_panel_divider);
        buttonPanel = contentView.findViewById(R.id.dialog_button_panel);
        positiveButton = (Button) contentView.findViewById(R.id.button1);
        negativeButton = (Button) contentView.findViewById(R.id.button2);
        neutralButton = (Button) contentView.findViewById(R.id.button3);
        firstDivider = contentView.findViewById(R.id.button_divider1);
        secondDivider = contentView.findViewById(R.id.button_divider2);
    }

    public BasicDialog showDialog(Context context, FragmentManager fragmentManager) {
        // The tag is "BasicDialog" followed by the current time in milliseconds, so repeated calls
        // get different tags. Like the other show variants here, this only configures; the dialog
        // appears when showIfNotAdded or showWithCancelable is called.
        return configure(context, fragmentManager, TAG + System.currentTimeMillis(), UNSET);
    }

    public BasicDialog showDialogWithLayout(Context context, FragmentManager fragmentManager, int contentLayout) {
        return configure(context, fragmentManager, TAG + System.currentTimeMillis(), contentLayout);
    }

    public BasicDialog showDialogWithTag(Context context, FragmentManager fragmentManager, String tag) {
        return configure(context, fragmentManager, tag, UNSET);
    }

    public BasicDialog configure(final Context context,
                                 FragmentManager fm, String dialogTag, int contentLayoutId) {
        fragmentManager = fm;
        // A null tag becomes the empty string, which is then used for show.
        tag = dialogTag == null ? "" : dialogTag;
        this.contentLayoutId = contentLayoutId;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Clears every text and resource id so a reused instance starts blank; setters must be
        // called after this line has run.
        neutralButtonText = negativeButtonText = positiveButtonText = message = title = null;
        button3TextId = button2TextId = button1TextId = messageResId = titleResId = textColorResId = UNSET;

        button1ListenerRef = button2ListenerRef = button3ListenerRef = new WeakReference<>(dismissClickListener);

        // Each button's click wrapper starts out wrapping the dismiss listener.
        button1Click = DetachableClickListener.wrap(button1ListenerRef != null ? button1ListenerRef.get() : null);
        button2Click = DetachableClickListener.wrap(button2ListenerRef != null ? button2ListenerRef.get() : null);
        button3Click = DetachableClickListener.wrap(button3ListenerRef != null ? button3ListenerRef.get() : null);

        return this;
    }

    public BasicDialog setButton1(int textRes, DetachableOnClickListener listener) {
        button1TextId = textRes;
        // A null listener keeps the button's existing wrapper, normally the dismiss wrapper from
        // configure. A real listener replaces it, so the button then closes the dialog only if
        // that listener does so itself.
        if (listener != null) {
            button1ListenerRef = new WeakReference<>(listener);
            // get() runs right after the reference is made, while the caller still holds listener,
            // so it returns that same listener.
            button1Click = DetachableClickListener.wrap(button1ListenerRef != null ? button1ListenerRef.get() : null);
        }
        return this;
    }

    public BasicDialog setButton2(int textRes, DetachableOnClickListener listener) {
        button2TextId = textRes;
        if (listener != null) {
            button2ListenerRef = new WeakReference<>(listener);
            button2Click = DetachableClickListener.wrap(button2ListenerRef != null ? button2ListenerRef.get() : null);
        }
        return this;
    }

    public BasicDialog setTextColorRes(int colorRes) {
        textColorResId = colorRes;
        return this;
    }

    public BasicDialog setButton3(int textRes, DetachableOnClickListener listener) {
        button3TextId = textRes;
        if (listener != null) {
            button3ListenerRef = new WeakReference<>(listener);
            button3Click = DetachableClickListener.wrap(button3ListenerRef != null ? button3ListenerRef.get() : null);
        }
        return this;
    }

    public BasicDialog setMessageResId(int messageRes) {
        messageResId = messageRes;
        return this;
    }

    public BasicDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public BasicDialog setTitleResId(int titleRes) {
        titleResId = titleRes;
        return this;
    }

    public BasicDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public void showIfNotAdded() {
        try {
            // isAdded stops the same fragment from being added twice. show commits a fragment
            // transaction, and an IllegalStateException from it is logged while the dialog stays
            // hidden.
            if (!isAdded()) {
                show(fragmentManager, tag);
            }

        } catch (IllegalStateException ignored) {
            AppLog.e2(TAG, "show dialog " + ignored.toString());
        }
    }

    public void showWithCancelable(boolean cancelable) {
        // The flag is applied in onCreateView to both back-press cancelling and touch-outside
        // cancelling.
        this.cancelable = cancelable;
        try {
            if (!isAdded()) {
                show(fragmentManager, tag);
            }

        } catch (IllegalStateException ignored) {
            AppLog.e2(TAG, "show dialog " + ignored.toString());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The window gets no title bar and a transparent background, so only the inflated layout
        // is drawn.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views come from layoutInflater set in configure, not from the inflater passed in, which
        // is used only for the custom content layout.
        initViews();
        getDialog().setCancelable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);
        // A resource id takes precedence over the string; with neither, the text is null and the
        // title is hidden further down.
        if (titleResId != UNSET) {
            titleView.setText(titleResId);
        } else {
            titleView.setText(title);
        }

        if (messageResId != UNSET) {
            messageView.setText(messageResId);
        } else {
            messageView.setText(message);
        }

        if (button1TextId != UNSET) {
            positiveButton.setText(button1TextId);
        } else {
            positiveButton.setText(positiveButtonText);
        }

        if (button2TextId != UNSET) {
            negativeButton.setText(button2TextId);
        } else {
            negativeButton.setText(negativeButtonText);
        }
        // 单独设置第二个按钮的文字颜色
        if (textColorResId != UNSET) {
            // Only the negative (second) button gets the custom colour, looked up through
            // SkinManager.
            negativeButton.setTextColor(SkinManager.getInstance().getColor(textColorResId));
        }

        if (button3TextId != UNSET) {
            neutralButton.setText(button3TextId);
        } else {
            neutralButton.setText(neutralButtonText);
        }

        positiveButton.setOnClickListener(button1Click);
        negativeButton.setOnClickListener(button2Click);
        neutralButton.setOnClickListener(button3Click);

        // An empty title hides both the title and the divider under it.
        if (TextUtils.isEmpty(titleView.getText())) {
            titleView.setVisibility(View.GONE);
            headerDivider.setVisibility(View.GONE);
        }

        boolean pButton = !TextUtils.isEmpty(positiveButton.getText());
        boolean nButton = !TextUtils.isEmpty(negativeButton.getText());
        boolean nuButton = !TextUtils.isEmpty(neutralButton.getText());
        //如果不是三个按钮都有文字
        if (!(pButton && nButton && nuButton)) {
            // With all three texts set, nothing is hidden. With positive and negative, the neutral
            // button and second divider are hidden. Positive without negative hides negative and
            // neutral even if neutral has text: setting button1 and button3 shows only button1. No
            // positive text hides the whole panel whatever the others hold.
            if (pButton && nButton) {//只有俩个按钮
                neutralButton.setVisibility(View.GONE);
                //隐藏第二条分割线
                secondDivider.setVisibility(View.GONE);
            } else if (pButton) {//只有一个按钮
                negativeButton.setVisibility(View.GONE);//隐藏第二个按钮
                neutralButton.setVisibility(View.GONE);//隐藏第三个按钮
                //第一个和第二个按钮分割线都隐藏
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.GONE);
            } else {//第一个按钮没有文字
                //隐藏分割线
                buttonPanelDivider.setVisibility(View.GONE);
                //隐藏布局
                buttonPanel.setVisibility(View.GONE);
            }
        }
        // A custom layout replaces the message view: it is inflated into contentContainer, and
        // onContentReady lets subclasses bind its views.
        if (contentLayoutId != UNSET) {
            messageView.setVisibility(View.GONE);
            View content = inflater.inflate(contentLayoutId, null);
            contentContainer.addView(content);
            onContentReady(contentContainer);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each click wrapper is detached when the fragment is destroyed, and then the idle
        // keep-alive is started.
        if (button1Click != null) {
            button1Click.detach();
        }
        if (button2Click != null) {
            button2Click.detach();
        }
        if (button3Click != null) {
            button3Click.detach();
        }

        postIdleKeepAlive();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // DialogFragment.onDismiss runs for any dismissal, whether from a button, back press or
        // touch outside.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Empty hook, called only after a custom content layout has been inflated into the container.
     */
    public void onContentReady(RelativeLayout contentContainer) {
    }

    /**
     * Default action for every button that configure sets up.
     */
    public DetachableOnClickListener dismissClickListener = new DetachableOnClickListener() {
        @Override
        public void onClick(View v) {
            BasicDialog.this.dismiss();
        }
    };

    public interface DismissListener {
        void onDismiss();
    }
}
