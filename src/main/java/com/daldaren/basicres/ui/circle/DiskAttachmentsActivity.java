/*
 * Lists the cloud-disk files passed in the intent under KEY_ATTACHMENTS and opens the file detail
 * screen for a tapped entry, with the RECENT entrance. When the extra is missing, the list stays
 * empty and has no click handling.
 */
package com.daldaren.basicres.ui.circle;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.router.ARouterConstants;

import app.circle.comment.CloudFileAdapter;

import java.util.ArrayList;

public class DiskAttachmentsActivity extends BasicToolBarAppComapctActivity {
    /**
     * Callers put a Parcelable ArrayList extra under this key.
     */
    public static final String KEY_ATTACHMENTS = "KEY_DISK_ATTACHMENTS";

    @Override
    public int getLayoutId() {
        return R.layout.activity_disk_attachments;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_disk_Attachments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The raw ArrayList holds Parcelables, so each element is cast back to Parcelable when it
        // is routed.
        final ArrayList attachments = (ArrayList) getIntent().getParcelableArrayListExtra(KEY_ATTACHMENTS);
        ListView lv = (ListView) findViewById(R.id.list_diskattachements);
        if (attachments != null) {
            lv.setAdapter(new CloudFileAdapter(DiskAttachmentsActivity.this, attachments));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes the same list the adapter shows.
                    ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity")
                            .withParcelable("file_information", (Parcelable) attachments.get(position))
                            .withSerializable("entrance", ARouterConstants.Entrance.RECENT)
                            .navigation();
                }
            });
        }
    }

}
