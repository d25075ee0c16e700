/*
 * Shows one traffic record passed in through the intent and asks the server for its recharge
 * status. start packs the Result under EXTRA_RESULT. onCreate binds the text views first, then
 * initData reads the Result back and fills in type, remark, time, size and serial number. Each
 * onResume calls requestRechargeStatus, whose callback sets the status text from the record type
 * and the parsed RechargeQuery response, or hides it on a non-200 code.
 */
package com.prirora.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.prirora.R;
import com.prirora.remote.traffic.IncomeOrExpendList;
import com.prirora.remote.traffic.RechargeQuery;

import app.skin.SkinManager;
import app.traffic.TrafficApi;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.TimeUtils;

/**
 * 类名：RechargeQueryActivity.java
 * 描 述：充值查询详情
 */
public class RechargeQueryActivity extends BasicToolBarAppComapctActivity {
    private static final String TAG = "RechargeQueryActivity";
    private static final String EXTRA_RESULT = "result";

    private TextView typeNameText;
    private TextView contentText;
    private TextView timeText;
    private TextView sizeText;
    private TextView serialNoText;
    private TextView statusText;

    private Context context;

    /**
     * Assigned only when a reply body is non-empty and not "[]"; otherwise it keeps the value from
     * an earlier resume or stays null.
     */
    private RechargeQuery.Response response = null;
    private IncomeOrExpendList.Result result = null;

    private void initExtras() {

    }

    /**
     * Writes into the views found by initViews, so it must run after it; a missing extra leaves
     * every view as laid out.
     */
    private void initData(){
        context = this;
        if(getIntent() != null){
            // The extra is read as Serializable, matching the object that start put under the same
            // key.
            result = (IncomeOrExpendList.Result) getIntent().getSerializableExtra(EXTRA_RESULT);
        }

        if(result != null){
            int type = result.type;
            // Prefix for the remark: it stays empty for type 2 and any unlisted type, and becomes
            // the recharge-target text for type 1.
            String typeStr = "";
            //设置相同类型的title
            switch (type){
                case 2:
                    typeNameText.setText(context.getResources().getString(R.string.txt_expend_type_2));
                    break;
                case 1://充值
                    typeStr = getResources().getString(R.string.txt_recharge_to);

                    typeNameText.setText(context.getResources().getString(R.string.txt_expend_type_1));

                    break;
            }
            //充值对象
            if(TextUtils.isEmpty(result.remark)){
                // An empty or null remark hides the content line instead of showing the bare
                // prefix.
                contentText.setVisibility(View.GONE);
            }else{
                contentText.setText(typeStr + result.remark);
            }
            //充值时间
            long time = result.time;
            if(time > 0){
                timeText.setText(TimeUtils.formatDateTimeMinute(time));
            }
            // For example, size 20 shows as "-20" followed by the traffic unit string.
            sizeText.setText("-" + result.size +getResources().getString(R.string.txt_traffic_unit));
            //充值流水号
            serialNoText.setText(getResources().getString(R.string.txt_serial_no) + result.serialNo);

        }

    }


    private void initViews() {
        typeNameText = (TextView) findViewById(R.id.recharge_type_name_tv);
        contentText = (TextView) findViewById(R.id.recharge_type_content_tv);
        timeText = (TextView) findViewById(R.id.recharge_time_tv);
        sizeText = (TextView) findViewById(R.id.recharge_size_tv);
        serialNoText = (TextView) findViewById(R.id.recharge_serialNo_tv);
        statusText = (TextView) findViewById(R.id.recharg_status_tv);
    }

    private void requestRechargeStatus(){
        RechargeQuery.Request request = new RechargeQuery.Request();
        // The query is keyed only by the record's id.
        request.id = result.id;
        TrafficApi.queryRecharge(context, request, new ProcessNotifyInterface() {
            @Override
            public void onComplete(int statusCode, String content) {
                AppLog.i2(TAG, "statusCode: " + statusCode + "content: " + content);
                if(statusCode != 200){
                    statusText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String content) {
                AppLog.i2(TAG,"content: "+content);
                if(!TextUtils.isEmpty(content)){
                    if(!"[]".equals(content)){
                        response = RechargeQuery.parseResponse(content);
                    }
                }
                // Type 2 records are shown as successful without looking at the response; type 1
                // records use the parsed status.
                if(result.type == 2){
                    statusText.setTextColor(SkinManager.getInstance().getThemeColor());
                    statusText.setText(context.getString(R.string.txt_traffic_expend_succes));
                }else if(result.type == 1 && response != null){
                    // Maps 0, 1 and -1 to the recharging, success and failure strings, in red for
                    // 0 and -1 and in the theme color for 1; any other status leaves the text as
                    // it was.
                    switch (response.status){
                        case 0:
                            statusText.setTextColor(context.getResources().getColor(R.color.red));
                            statusText.setText(context.getString(R.string.txt_traffic_recharging));
                            break;
                        case 1://充值成功
                            statusText.setTextColor(SkinManager.getInstance().getThemeColor());
                            statusText.setText(context.getString(R.string.txt_traffic_recharge_succes));
                            break;
                        case -1://充值异常失败
                            statusText.setTextColor(context.getResources().getColor(R.color.red));
                            statusText.setText(context.getString(R.string.txt_traffic_recharge_failed));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode) {
            }
        });
    }



    /**
     * The caller's Result travels in the intent, so it must be Serializable for initData to read
     * it back.
     */
    public static void start(final Context context,IncomeOrExpendList.Result result){
        Intent intent = new Intent(context, RechargeQueryActivity.class);
        intent.putExtra(EXTRA_RESULT,result);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initData();
        initExtras();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation, so the status is fetched again each time the
        // screen returns to the foreground.
        requestRechargeStatus();

    }

    @Override
    public int getLayoutId() {
        return R.layout.recharge_query_layout;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_out_detail;//用于显示的标题
    }


}
