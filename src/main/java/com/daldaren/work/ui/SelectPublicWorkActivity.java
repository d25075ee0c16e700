/*
 * Full-screen chooser for the kind of work item to publish, with the app bar hidden and today's
 * date and weekday shown. A tap on one of three icons opens the matching screen with circle_type
 * 3, 2 or 1. Every click, including close, finishes this screen.
 */
package com.daldaren.work.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.work.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPublicWorkActivity extends BasicToolBarAppComapctActivity implements View.OnClickListener {

    private static final int REQUEST_CODE = 1001;

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectPublicWorkActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppBarLayout().setVisibility(View.GONE);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.img_add_examination).setOnClickListener(this);
        findViewById(R.id.img_add_instruction).setOnClickListener(this);
        findViewById(R.id.img_add_log).setOnClickListener(this);
        TextView tv_Date = (TextView)findViewById(R.id.tv_date);
        TextView tv_week = (TextView)findViewById(R.id.tv_week);

        // The date uses a fixed month-and-day pattern; the weekday is the full name in the default
        // locale.
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat sdfDate = new SimpleDateFormat("MM月dd日");
        tv_Date.setText(sdfDate.format(today));
        SimpleDateFormat sdfWeek = new SimpleDateFormat("EEEE");
        tv_week.setText(sdfWeek.format(today));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes when the screen started with REQUEST_CODE reports RESULT_OK.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The examination icon maps to 3, instruction to 2 and log to 1. The close icon keeps -1,
        // so it only finishes.
        int type = -1;
        if (id == R.id.img_add_examination) {
            type = 3;
        } else if (id == R.id.img_add_instruction) {
            type = 2;
        } else if (id == R.id.img_add_log) {
            type = 1;
        }
        if (type != -1) {
            startTypeActivity(type);
        }
        finish();
    }

    /**
     * 1 opens the log type chooser, 3 opens the approval type chooser, and any other type opens
     * WriteWorkActivity; the type always travels as "circle_type".
     */
    private void startTypeActivity(int type) {
        Intent intent;
        if (type == 1) {
            intent = new Intent(this, SelectLogTypeActivity.class);
        } else if (type == 3) {
            intent = new Intent(this, SelectApproveTypeActivity.class);
        } else {
            intent = new Intent(this, WriteWorkActivity.class);
        }
        intent.putExtra("circle_type", type);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getTitleStringId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_public_work;
    }

}
