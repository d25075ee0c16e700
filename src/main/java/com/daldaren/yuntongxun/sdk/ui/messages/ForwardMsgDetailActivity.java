/*
 * Shows the text of a forwarded message, passed in the intent extra keyed by forwardMsgContent, in
 * a scrolling TextView. Short text is centred and empty or long text starts under the toolbar.
 * onCreate finds the view before initData reads it.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

public class ForwardMsgDetailActivity extends BasicToolBarAppComapctActivity {
    private final static String TAG = ForwardMsgDetailActivity.class.getSimpleName();
    /**
     * Intent extra key that initData reads. The sender must put the message text under this key.
     */
    public final static String forwardMsgContent = "forward_msg_content";
    private TextView messageText ;

    @Override
    public int getLayoutId() {
        return R.layout.forward_msg_detail_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.forward_msg_detail_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because initData uses messageText.
        initViews();
        initData();
    }
    private void initData() {
        String forwardStr = "";
        Intent intent = getIntent();
        if (intent != null) {
            forwardStr = intent.getStringExtra(forwardMsgContent);

        }
        ViewGroup.LayoutParams lp = messageText.getLayoutParams();
        // Only the current width and height are copied here, so the rule added next is the only
        // positioning rule left on the view.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(lp);
        // TextUtils.isEmpty also accepts null, so the length call never sees a null string. For
        // example, a 10-character message is centred, while a 60-character one is placed below the
        // toolbar.
        if (TextUtils.isEmpty(forwardStr) || forwardStr.length() >= 50) {
            params.addRule(RelativeLayout.BELOW,R.id.toolbar);
        }else{
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        messageText.setLayoutParams(params);
        // Lets text taller than the view scroll inside it.
        messageText.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageText.setText(forwardStr);

    }

    private void initViews() {
        messageText = (TextView) findViewById(R.id.et_msg);
    }
}
