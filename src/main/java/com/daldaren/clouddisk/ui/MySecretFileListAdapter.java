/*
 * Binds secret cloud-disk file rows to a list and gives each row two tap targets. Each bound row
 * shows the file's name, creation time and an icon chosen from its suffix. One area routes to a
 * list screen keyed by the row's id. The other asks the server to read the secret file and, when
 * that call reports success, opens the file detail screen. A waiting dialog covers the read and is
 * closed from the callback's completion hook.
 */
package com.daldaren.clouddisk.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.basicres.widgets.recyclerview.MyeCommonAdapter;
import com.daldaren.basicres.widgets.recyclerview.MyeViewHolder;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.DiskListFile;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.wdiget.WaitingDialogHandler;

import app.circleimage.CloudFileHelper;
import app.commonlib.message.MimeTypes;
import app.transfer.ProcessNotifyInterface;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.ToastUtils2;
import app.util.UrlUtils;

import java.util.List;

public final class MySecretFileListAdapter extends MyeCommonAdapter<DiskListFile.Response> {


    public MySecretFileListAdapter(Context mContext, int layoutId, List<? extends DiskListFile.Response> datas) {
        super(mContext, layoutId, datas);
    }

    private final void openSecretList(DiskListFile.Response info, View v) {

        // Passes only the row's id, under key_id, to the list screen route.
        ARouter.getInstance().build("/clouddisk/mySecretCloudDiskViewListActivity")
                .withString("key_id", info.id)
                .navigation();

    }

    /**
     * Static and given the adapter so the click lambda can supply the context; the dialog shown
     * here stays up until onComplete runs.
     */
    private static final void showFileDetail(MySecretFileListAdapter adapter, DiskListFile.Response info, View v) {
        WaitingDialogHandler dialog = new WaitingDialogHandler(adapter.getMContext());
        dialog.show();
        // Fields the JSON round trip can map are copied from the row; name and size are then set
        // directly so both come from the row whatever the mapping does.
        NetDiskMessage netDiskMessage = NetDiskMessage.parseJsonString(JsonUtils.toJson(info));
        netDiskMessage.fileName = info.name;
        netDiskMessage.fileSize = info.size;
        // The suffix decides the type: an image suffix sets 2, a video suffix sets 3, and anything
        // else keeps the type parsed from JSON.
        if (MimeTypes.isImageSuffix(UrlUtils.getFileExtension(netDiskMessage.fileName))) {
            netDiskMessage.type = 2;
        } else if (MimeTypes.isVideoSuffix(UrlUtils.getFileExtension(info.name))) {
            netDiskMessage.type = 3;
        }

        // The callback captures the message filled in above, so the detail screen receives that
        // name, size and type.
        Disk.readSecretFile(adapter.getMContext(), netDiskMessage.getId(), new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                ARouter.getInstance().build("/clouddisk/netDiskfileDetailActivity").withParcelable("file_information", netDiskMessage).withSerializable("entrance", ARouterConstants.Entrance.SECRET_CLOUD).navigation();

            }

            @Override
            public void onFailure(final int errorCode) {
                // A failed read only shows a toast; no navigation happens.
                ToastUtils2.show(adapter.getMContext(), R.string.txt_secret_file_destoryed);
            }

            @Override
            public void onComplete(final int code, final String message) {
                // Dismissal lives only here, so the dialog closes when the read reports
                // completion, not in the success or failure handlers.
                dialog.dismissDialog();
            }
        });
    }

    @Override
    public void convert(int position, MyeViewHolder holder, DiskListFile.Response info) {
        // A null row leaves the holder untouched, so it keeps whatever the recycled views last
        // showed.
        if (info != null) {
            holder.setText(R.id.file_info_filename, info.name);
            holder.setText(R.id.file_info_create_time, info.createTime);
            ImageView iconView = (ImageView) holder.getView(R.id.icon);
            View view = holder.getView(R.id.view_detail_ll);
            // The null checks let layouts without this area use the adapter.
            if (view != null) {
                view.setOnClickListener((v) -> {
                    openSecretList(info, v);
                });
            }
            // The variable is reused for the second tap target; each lambda captures info, so a
            // click acts on the row bound at that time.
            view = holder.getView(R.id.view_list_ll);
            if (view != null) {
                view.setOnClickListener((v) -> {
                    showFileDetail(this, info, v);
                });
            }
            if (iconView != null) {
                // The icon resource is looked up from the suffix of the file name.
                int imageId = CloudFileHelper.getFileIconRes(FileUtils.getFileSuffix(info.name));
                iconView.setImageResource(imageId);
            }
        }


    }

}
