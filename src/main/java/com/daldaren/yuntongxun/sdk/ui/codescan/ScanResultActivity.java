/*
 * Displays the decoded text it receives. onCreate looks up the TextView, reads the string stored
 * under the scanResult extra, then sets it. This order ensures the view exists before the text is
 * set.
 */
package com.daldaren.yuntongxun.sdk.ui.codescan;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

@Route(path = "/scan/scanresultactivity")
public class ScanResultActivity extends BasicToolBarAppComapctActivity {

    private static final String KEY_SCAN_RESULT = "scanResult";
    private TextView contentsTextView;
    private String resultText;
    private Bundle extras;


    private void findViews() {
        contentsTextView = (TextView) findViewById(R.id.contents_text_view);
    }

    private void readIntent() {
        extras = new Bundle();
        extras = getIntent().getExtras();
        // The key matches MipcaActivityCapture.EXTRA_SCAN_RESULT, which startResultActivity puts
        // into the bundle it sends here.
        resultText = extras.getString(KEY_SCAN_RESULT);
    }

    private void showResult() {
        contentsTextView.setText(resultText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanresult;
    }

    @Override
    public int getTitleStringId() {
        return R.string.prompt_scan;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        findViews();
        readIntent();
        showResult();
    }

}
