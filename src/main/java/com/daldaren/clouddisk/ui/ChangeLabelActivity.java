/*
 * Lets the user pick one label to apply to a set of cloud files passed in by id, then returns the
 * chosen label to the caller. onCreate sets up a vertical list whose adapter shares the labels
 * list, then fills that list from the label JSON cached in settings. A tap on a row sends the
 * change request through Disk.changeLabelFiles. Only a successful request sets RESULT_OK with the
 * label id and name and finishes the screen.
 */
package com.daldaren.clouddisk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.CloudLabel;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.httprequest.Disk;

import app.transfer.ProcessNotifyInterface;
import app.util.DensityUtils;
import app.util.JsonUtils;
import app.util.SettingsHelper;
import app.util.ToastUtils2;
import app.commonlib.listener.ItemClickListener;
import app.core.config.prefs.keys.PrefKeys;

import java.util.ArrayList;

public class ChangeLabelActivity extends BasicToolBarAppComapctActivity {

	public static final int REQUEST_CODE_FIRST = 1001;
	public static final int REQUEST_CODE_SECOND = 1002;
	public ChangeLabelAdapter adapter;
	public RecyclerView recyclerView;
	public static final String EXTRA_LABEL_NAME = "label_name";
	public static final String EXTRA_LABEL_ID = "label_id";
	public static final String EXTRA_SELECT_FILE_IDS = "select_file_ids";
	public ArrayList<CloudLabel> labels;
	public ArrayList<String> selectedFileIds;

	@Override
	public int getTitleStringId() {
		return R.string.txt_edit_label;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null if the caller did not supply the extra; the value goes as it is into the change
		// request.
		selectedFileIds = getIntent().getStringArrayListExtra(
				EXTRA_SELECT_FILE_IDS);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView_skin);
		int padding = DensityUtils.dip2px(this,
				20.0F);
		// Only the left edge gets the 20dp inset, and top, right and bottom padding are set to
		// zero.
		recyclerView.setPadding(padding, 0, 0, 0);
		labels = new ArrayList<>();
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(this,
				DividerItemDecoration.VERTICAL));
		// The adapter keeps this same list object, so rows added to labels later appear after a
		// notify call, without a new adapter.
		adapter = new ChangeLabelAdapter(labels);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(int position, View view) {
				// position indexes labels directly because the adapter draws its rows from this
				// same list.
				CloudLabel label = labels.get(position);
				ChangeLabelActivity.changeLabelOf(ChangeLabelActivity.this, label);
			}
		});

		// Runs after the adapter is attached, which is why loadLabels has to notify it of the new
		// rows.
		loadLabels();
	}

	/**
	 * 标签点击方法
	 * 
	 * @param activity
	 * @param label
	 */
	public static void changeLabelOf(ChangeLabelActivity activity, CloudLabel label) {
		activity.sendChangeLabel(label);
	}

	private void sendChangeLabel(final CloudLabel label) {
		// The wait dialog is hidden only in onComplete, not in onSuccess or onFailure, so both
		// outcomes depend on onComplete being delivered.
		showDelayWaitDialog();
		ProcessNotifyInterface notifyInterface = new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String content) {
				ToastUtils2.show(ChangeLabelActivity.this,
						R.string.txt_change_label);
				Intent intent = new Intent();
				intent.putExtra(EXTRA_LABEL_ID, label.getId());
				intent.putExtra(EXTRA_LABEL_NAME, label.getName());
				// The caller reads EXTRA_LABEL_ID and EXTRA_LABEL_NAME from this result. On
				// failure no result is set, and the screen stays open for another try.
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(int statusCode) {
				ToastUtils2.show(ChangeLabelActivity.this,
						R.string.change_label_failure);
			}

			@Override
			public void onComplete(int statusCode, String common) {
				hideDelayWaitDialog();
			}
		};
		Disk.changeLabelFiles(this, label, selectedFileIds, notifyInterface);
	}

	/**
	 * 在配置文件中读取标签
	 */
	private void loadLabels() {
		// CloudAllActivity.fetchLabels writes this key with the raw label list response.
		String string = SettingsHelper.getInstance(
				getContext(), PrefKeys.CloudDisk.NAME)
				.getString(PrefKeys.CloudDisk.CLOUD_LABELS);
		// With no cached value, or JSON that parses to null, the list stays empty and no rows are
		// shown.
		if (!TextUtils.isEmpty(string)) {// 配置文件中标签不为空
			ArrayList<CloudLabel> cachedLabels = (ArrayList<CloudLabel>) JsonUtils.fromJson(string,
					new TypeToken<ArrayList<CloudLabel>>() {
					}.getType());
			if (cachedLabels != null) {
				this.labels.addAll(cachedLabels);
				adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_edit_label;
	}
}
