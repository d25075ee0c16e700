/*
 * Lists all cloud disk files, adding label filtering and the edit-mode actions on top of
 * CloudFileManager. In edit mode the bottom actions depend on IdGenerator.isSimpleMode: three
 * buttons (download, delete, label) or five (download, forward, share, delete, label), and onClick
 * maps each action id to its operation. In browse and the two pick modes a filter button opens a
 * popup of labels. Confirming a label refreshes the current tab with that label id, and resetting
 * refreshes it with null. fetchLabels loads the labels from the server and stores the raw response
 * in settings for ChangeLabelActivity.
 */
package com.daldaren.clouddisk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.CloudLabel;
import com.daldaren.component.commonlib.api.disk.DiskChangeLabelFiles;
import com.daldaren.component.commonlib.http.JsonHttpClient;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.wdiget.recyclerview.SpaceGridItemDecoration;

import app.skin.SkinManager;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.IdGenerator;
import app.util.SettingsHelper;
import app.commonlib.listener.ItemClickListener;
import app.core.config.prefs.keys.PrefKeys;

import java.util.ArrayList;

/**
 * 云盘文件
 */
@Route(path = "/clouddisk/cloudAllActivity")
public class CloudAllActivity extends CloudFileManager {
	public static final String EXTRA_FILENAME = "FILENAME";
	private static final String TAG = "CloudAllActivity";

	public static Context getActivityContext(CloudAllActivity activity) {
		return activity.getContext();
	}

	/**
	 * Starts in PICK mode with pickCount sent as KEY_PICK_COUNT; the result returns to the
	 * caller's onActivityResult under request_code.
	 */
	public static void startPick(Activity act, int pickCount, int request_code) {
		Intent intent = new Intent(act, CloudAllActivity.class);
		intent.putExtra("MODE", ARouterConstants.Mode.PICK);
		intent.putExtra("KEY_PICK_COUNT", pickCount);
		act.startActivityForResult(intent, request_code);
	}

	public static void startPickSingle(Activity act, int request_code) {
		Intent intent = new Intent(act, CloudAllActivity.class);
		intent.putExtra("MODE",
				ARouterConstants.Mode.PICK_SINGLE);
		act.startActivityForResult(intent, request_code);
	}

	public static void start(Context ctx) {
		ctx.startActivity(new Intent(ctx, CloudAllActivity.class));
	}

	@Override
	public ARouterConstants.Entrance getEntrance() {
		return ARouterConstants.Entrance.CLOUD;
	}

	@Override
	public void clearEditState() {
		// These texts must match the branches in forwardOrDelete and shareOrChangeLabel, which
		// give action2 and action3 a different meaning in each mode.
		if (IdGenerator.isSimpleMode()) {
			setVisibleActionCount(3);
			action1.setText(R.string.net_disk_download);
			action2.setText(R.string.net_disk_delete);
			action3.setText(R.string.net_disk_label);
		} else {
			setVisibleActionCount(5);
			action1.setText(R.string.net_disk_download);
			action2.setText(R.string.net_disk_forward);
			action3.setText(R.string.net_disk_share);
			action4.setText(R.string.net_disk_delete);
			action5.setText(R.string.net_disk_label);
		}
	}

	@Override
	public int getTitleStringId() {
		return R.string.cloud_disk_file;
	}

	/** action2: delete in the lite layout, forward otherwise. */
	private void forwardOrDelete() {
		if (IdGenerator.isSimpleMode()) {
			showDeleteConfirm();
		} else {
			openForwardPicker();
		}
	}

	/** action3: change label in the lite layout, share otherwise. */
	private void shareOrChangeLabel() {
		if (IdGenerator.isSimpleMode()) {
			openChangeLabel();
		} else {
			openSharePicker();
		}
	}

	public PopupWindow filterPopup;
	/**
	 * -1 means no label is chosen in the popup; any other value indexes the popup's label list.
	 */
	public int selectedLabelIndex = -1;
	public ArrayList<CloudLabel> labels = null;

	public void showFilterPopup() {
		filterPopup = new PopupWindow();
		View rootView = LayoutInflater.from(this).inflate(
				R.layout.cloud_filter_label, null);

		RecyclerView recyclerView = (RecyclerView) rootView
				.findViewById(R.id.recyclerView_label);
		recyclerView.setHasFixedSize(true);
		// Three labels per row.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		// The popup keeps the list object held at this moment. The popup is reused on later
		// clicks, so a list that fetchLabels later assigns to labels is not seen by it.
		final ArrayList<CloudLabel> popupLabels = labels;
		final CloudLabelAdapter adapter = new CloudLabelAdapter(this, popupLabels);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new SpaceGridItemDecoration(20));
		adapter.setClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(int position, View view) {
				// A tap only records the choice; the filter is applied on confirm.
				selectedLabelIndex = position;
			}
		});

		rootView.findViewById(R.id.tv_filter_reset).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Reset clears the selection and its highlight, then passes null to drop
						// the label filter from the current tab.
						selectedLabelIndex = -1;
						adapter.setSelectedPosition(-1);
						adapter.notifyDataSetChanged();
						refreshTabByTag(null);
						tagCurrentTabItem(null);
						filterPopup.dismiss();
					}
				});
		TextView filterConfirm = (TextView) rootView
				.findViewById(R.id.tv_filter_sure);
		filterConfirm.setBackgroundColor(SkinManager.getInstance().getThemeColor());
		filterConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirming with nothing picked just closes the popup and keeps the current
				// filter.
				if (selectedLabelIndex != -1) {
					// The index points into popupLabels, the same list the popup adapter was built
					// from.
					refreshTabByTag(popupLabels.get(selectedLabelIndex).getId());
					tagCurrentTabItem(popupLabels.get(selectedLabelIndex).getId());
					selectedLabelIndex = -1;
				}
				filterPopup.dismiss();
			}
		});

		// The popup fills the screen below the toolbar: a 1920px screen with a 168px toolbar and a
		// 72px status bar gives a height of 1680px.
		int menuHeight = DeviceUtils.getScreenHeight().intValue() - getToolBar().getMeasuredHeight() - DeviceUtils.getStatusBarHeight(getApplicationContext());
		filterPopup.setContentView(rootView);
		filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		filterPopup.setHeight(menuHeight);
		filterPopup.setFocusable(true);
		filterPopup.setBackgroundDrawable(new BitmapDrawable());
		filterPopup.setOutsideTouchable(true);
		filterPopup.showAsDropDown(getToolBar());
		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Dismissing without confirming drops a pending pick and its highlight. After a
				// confirm or a reset the index is already -1, so only the filter button is
				// unselected.
				if (selectedLabelIndex != -1) {
					selectedLabelIndex = -1;
					adapter.setSelectedPosition(selectedLabelIndex);
					adapter.notifyDataSetChanged();
				}
				filterButton.setSelected(false);
			}
		});
	}

	private void fetchLabels() {
		JsonHttpClient.getInstance().request2(CloudAllActivity.this,
				Disk.getFileTagList(), null, null,
				new ProcessNotifyInterface() {

					@Override
					public void onSuccess(String content) {
						// The button's visibility follows the parsed result in every mode, while
						// its click handler acts only in browse and pick modes.
						labels = DiskChangeLabelFiles.parseCloudLabels(CloudAllActivity.this,
								content);
						if (labels != null) {
							filterButton.setVisibility(View.VISIBLE);
						} else {
							filterButton.setVisibility(View.GONE);
						}
						// The raw response is stored even when parsing gave null, and
						// ChangeLabelActivity parses it back from this key.
						SettingsHelper.getInstance(getActivityContext(CloudAllActivity.this), PrefKeys.CloudDisk.NAME)
								.putString(PrefKeys.CloudDisk.CLOUD_LABELS,
										content);
						AppLog.d2("CloudAllActivity", "content:" + content);
					}

					// On failure, labels and the button keep whatever onCreate set.
					@Override
					public void onFailure(int statusCode) {
					}

					@Override
					public void onComplete(int statusCode, String common) {
						AppLog.d2("CloudAllActivity", "onComplete:"
								+ statusCode + ",content:" + common);
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (ARouterConstants.Mode.BROWSER == mode
				|| ARouterConstants.Mode.PICK.equals(mode)
				|| ARouterConstants.Mode.PICK_SINGLE.equals(mode)) {
			filterButton.setText(R.string.txt_cloud_filter);
			// The first label list comes from a call with null content, before the network result;
			// the button is shown only when that list is non-null.
			labels = DiskChangeLabelFiles.parseCloudLabels(this, null);
			if (labels != null) {
				filterButton.setVisibility(View.VISIBLE);
			}
		}
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ARouterConstants.Mode.BROWSER == mode
						|| ARouterConstants.Mode.PICK.equals(mode)
						|| ARouterConstants.Mode.PICK_SINGLE.equals(mode)) {
					// A popup that is already showing is left alone. A hidden one is shown again,
					// not rebuilt, so it keeps the labels and adapter from its first build.
					if (filterPopup == null || !filterPopup.isShowing()) {
						if (filterPopup != null) {
							filterPopup.showAsDropDown(getToolBar());
						} else {
							showFilterPopup();
						}
					}
				}
			}
		});
		// Runs after the button's listener is set, and a successful response can then change the
		// button's visibility.
		fetchLabels();
	}

	@Override
	public void onCreateContentView(View v) {
		super.onCreateContentView(v);
		// Opens on the tab for the file's type, using the value from getFileType directly as the
		// pager page index.
		String fileName = getIntent().getStringExtra(EXTRA_FILENAME);
		if (fileName != null) {
			int fileType = CloudFileManagerFragment.getFileType(fileName);
			pager.setCurrentItem(fileType);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The actions react only in EDIT mode, and action4 and action5 are shown only in the
		// five-button layout.
		if (this.mode == ARouterConstants.Mode.EDIT) {
			if (id == R.id.action1) {
				confirmDownload();
			} else if (id == R.id.action2) {
				forwardOrDelete();
			} else if (id == R.id.action3) {
				shareOrChangeLabel();
			} else if (id == R.id.action4) {
				showDeleteConfirm();
			} else if (id == R.id.action5) {
				openChangeLabel();
			}
		}
	}
}
