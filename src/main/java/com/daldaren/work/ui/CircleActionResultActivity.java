/*
 * Shows the approval results of a shared item; the circle type, share id and parallel approver
 * name and ID arrays come from the launching intent. Each resume fetches records through OrgApi,
 * and the success callback replaces the shared results list. It then reorders the list so
 * untreated and cancelled records precede processed ones, swaps matching approver names for
 * descriptions looked up by ID, and redraws the list. ApproverAdapter reads the same results list
 * and draws a header and divider wherever a row's status differs from the row above.
 */
package com.daldaren.work.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.component.commonlib.wdiget.WaitDialog;
import com.daldaren.work.R;
import com.daldaren.work.api.CircleActionResult;
import com.daldaren.work.api.FlowApprove;

import app.common.util.DescriptionHelper;
import app.org.OrgApi;
import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleActionResultActivity extends BasicToolBarAppComapctActivity {

	private static final String TAG = "ActionResultActivity";
	public static final String EXTRA_CIRCLE_TYPE = "circle_type";
	public static final String EXTRA_SHARE_ID = "share_id";
	public static final String EXTRA_APPROVER_NAMES = "approver_names";
	public static final String EXTRA_APPROVER_IDS = "approver_ids";
	private ListView listView;
	private ApproverAdapter adapter;
	/**
	 * Stays -1 when the intent has no circle type, which makes the title lookup fall to its
	 * default branch.
	 */
	private int circleType = -1;
	private String shareId = "";
	/**
	 * approverNames and approverIds are parallel: the name at index k pairs with the ID at index
	 * k.
	 */
	private String[] approverNames;
	private String[] approverIds;
	/**
	 * Starts empty so the adapter counts 0 rows before data arrives; a successful parse replaces
	 * it with a new list.
	 */
	private List<FlowApprove.Response> results = new ArrayList<>();
	private WaitDialog waitDialog;

	@Override
	public int getLayoutId() {
		return R.layout.circle_action_result_layout;
	}

	@Override
	public int getTitleStringId() {
		// Reads the intent here so circleType is filled whenever the title is asked for,
		// independent of the call in onCreate. Types 1, 2 and 3 select the log, instruction and
		// approval titles, and anything else returns 0.
		initData();
		switch (circleType) {
		case 1:
			return R.string.txt_log_result;
		case 2:
			return R.string.txt_instruction_result;
		case 3:
			return R.string.txt_approval_result;
		default:
			return 0;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViews();
		initData();
	}
	
	private void findViews() {
		listView = (ListView) findViewById(R.id.lv_circle_action_result);
	}

	private void initData() {
		if(getIntent() != null) {
			circleType = getIntent().getIntExtra(EXTRA_CIRCLE_TYPE, -1);
			shareId = getIntent().getStringExtra(EXTRA_SHARE_ID);
			approverNames = getIntent().getStringArrayExtra(EXTRA_APPROVER_NAMES);
			approverIds = getIntent().getStringArrayExtra(EXTRA_APPROVER_IDS);
		}
	}

	/*** 设置列表Adapter */
	private void setupAdapter() {
		if(adapter == null) {
			adapter = new ApproverAdapter();
		}
		listView.setAdapter(adapter);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// The adapter must exist before onSuccess runs, because that callback calls
		// notifyDataSetChanged on it.
		loadData(shareId);
		setupAdapter();
		// Marks the result as OK on every resume, so the caller receives RESULT_OK whenever this
		// screen closes.
		setResult(RESULT_OK);
	}

	/***
	 * 1.请求服务器获取数据   2通知adapter刷新数据
	 */
	private void loadData(String shareId) {
		// onComplete dismisses this dialog and hides the keyboard; onFailure only logs the status
		// code.
		showWaitDialog4();
		OrgApi.fetchOrgDetail(this, shareId, new ProcessNotifyInterface() {
			@Override
			public void onFailure(int statusCode) {
				AppLog.e2(TAG, "statusCode: " + statusCode);
			}

			@Override
			public void onComplete(int statusCode, String content) {
				dismissWaitDialog();
				final InputMethodManager manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(CircleActionResultActivity.this.listView.getWindowToken(), 
						0);
			}

			@Override
			public void onSuccess(String resultStr) {
				// An empty response leaves the previous list in place instead of clearing it.
				if(!TextUtils.isEmpty(resultStr)) {
					results = FlowApprove.parseResponses(resultStr);
				}
				if(results != null && results.size() > 0) {
					sortResults();
					resolveApproverNames();
				}
				// Notified also when the new list is empty or null, so the list view's count
				// follows it.
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/*** 排序列表 把同一类状态的数据放在一起  + 未处理或已取消的在列表前面， 已处理的在列表的后面 */
	private void sortResults() {
		// Does a stable partition into two lists and rebuilds results from them, dropping any
		// other status. For statuses [1,0,9,1,0] the result is [0,9,0,1,1]; 0 and 9 stay
		// interleaved in their original order.
		List<FlowApprove.Response> unprocessedResults = new ArrayList<>();
		List<FlowApprove.Response> processedResults = new ArrayList<>();
		int size = results.size();
		for(int i = 0; i < size; i++) {
			if(results.get(i).status == CircleActionResult.UNTREATED || results.get(i).status == CircleActionResult.HAS_CANCEL) {
				unprocessedResults.add(results.get(i));
			}
			if(results.get(i).status == CircleActionResult.HAS_PROCESSED) {
				processedResults.add(results.get(i));
			}
		}
		results.clear();
		results.addAll(unprocessedResults);
		results.addAll(processedResults);
	}
	
	/*** 只保留未处理、已处理、已取消的记录 若姓名匹配 将该职员名字替换为按ID查到的描述*/
	private void resolveApproverNames() {
		// Keeps only statuses 0, 1 and 9. For each kept record it scans approverNames and, on a
		// match, looks up the description for approverIds[k]. The first non-empty description
		// replaces the name and ends the scan; an empty description lets the scan continue to
		// later matches. equals is called on the record's approverName, so that name must be
		// non-null whenever approverNames is non-empty. A matching index must also exist in
		// approverIds.
		List<FlowApprove.Response> actionResults = new ArrayList<>();
		int size = results.size();
		for(int i = 0; i < size; i++) {
			if(results.get(i).status == CircleActionResult.UNTREATED || results.get(i).status == CircleActionResult.HAS_PROCESSED || results.get(i).status == CircleActionResult.HAS_CANCEL) {
				if(approverNames != null && approverNames.length > 0) {
					for(int k = 0; k < approverNames.length; k++) {
						if(results.get(i).approverName.equals(approverNames[k])) {
							//resolve the approver with ID
							String description = DescriptionHelper.getDescription(this, approverIds[k]);
							if(!TextUtils.isEmpty(description)) {
								results.get(i).approverName = description;
								break;
							}
						}
					}
				}
				actionResults.add(results.get(i));
			}
		}
		results.clear();
		results.addAll(actionResults);
	}
	
	private void showWaitDialog4() {
		waitDialog = new WaitDialog(this);
		waitDialog.setMessage(R.string.loading);
		waitDialog.show();
	}
	
	private void dismissWaitDialog() {
		if(waitDialog != null) {
			waitDialog.dismiss();
		}
	}
	
	public class ApproverAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return results != null ? results.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CircleActionResultActivity.this).inflate(R.layout.circle_action_result_item_layout, null);
 				holder.approverNameView = (TextView) convertView.findViewById(R.id.tv_approverName);
				holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
				holder.approveTimeView = (TextView) convertView.findViewById(R.id.tv_approveTime);
				holder.layoutHeader = (LinearLayout) convertView.findViewById(R.id.ll_header);
				holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_approver_status);
				holder.dividerLine = convertView.findViewById(R.id.view_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hides the header and divider first because recycled rows keep whatever visibility
			// they had before.
			holder.layoutHeader.setVisibility(View.GONE);
			holder.dividerLine.setVisibility(View.GONE);
			if(results != null && results.size() > 0) {
				FlowApprove.Response result = results.get(position);
				if(!TextUtils.isEmpty(result.statusName)) {
					holder.statusView.setText(result.statusName);
				}
				// The first row shows a header only when it has a status label to show.
				if(position == 0) {
					if(!TextUtils.isEmpty(result.statusName)) {
						holder.layoutHeader.setVisibility(View.VISIBLE);
						holder.dividerLine.setVisibility(View.VISIBLE);
					} else {
						holder.layoutHeader.setVisibility(View.GONE);
						holder.dividerLine.setVisibility(View.GONE);
					}
				} else if(position > 0) {
					// For sorted statuses [0,9,0,1,1], headers appear at positions 0 to 3 but not
					// at 4, since each of the first four differs from the row before it.
					if(results.get(position - 1).status == result.status) {
						holder.layoutHeader.setVisibility(View.GONE);
						holder.dividerLine.setVisibility(View.GONE);
					} else {
						holder.layoutHeader.setVisibility(View.VISIBLE);
						holder.dividerLine.setVisibility(View.VISIBLE);
					}
				}
				switch (result.status) {
				case CircleActionResult.UNTREATED:
					holder.statusIcon.setImageResource(R.drawable.sale_plan_not_icon);
					break;
				case CircleActionResult.HAS_CANCEL:
					// Cancelled rows get this fixed label in place of statusName, plus the same
					// icon as untreated rows.
					holder.statusView.setText("未处理");
					holder.statusIcon.setImageResource(R.drawable.sale_plan_not_icon);
	 				break;
				case CircleActionResult.HAS_PROCESSED:
					holder.statusIcon.setImageResource(R.drawable.img_has_processed);
					break;
				}
				if(!TextUtils.isEmpty(result.approverName)) {
					holder.approverNameView.setText(result.approverName);
				} else {
					holder.approverNameView.setText("");
				}
				// An empty time or "0" shows a blank time. Any other value must be a decimal long,
				// which is then formatted to minute precision.
				if(!TextUtils.isEmpty(result.approveTime) && !"0".equals(result.approveTime)) {
					holder.approveTimeView.setText(TimeUtils.formatDateTimeMinute(Long.parseLong(result.approveTime)));
				} else {
					holder.approveTimeView.setText("");
				}
			}
			return convertView;
		}

		
	}
	
	/**
	 * Cached in each row's tag so the child views are found only when the row is first inflated.
	 */
	public class ViewHolder {
		public LinearLayout layoutHeader;
		public TextView statusView;
		public TextView approverNameView;
		public TextView approveTimeView;
		public ImageView statusIcon;
		public View dividerLine;
	}
	
}
