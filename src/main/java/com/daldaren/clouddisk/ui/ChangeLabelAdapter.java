/*
 * Shows each label name as one row of a RecyclerView and reports row taps to an ItemClickListener.
 * Rows are plain TextViews built in code, and the holder uses that TextView itself as its label.
 * The adapter reads the list object it was given, so its owner must notify it after changing that
 * list.
 */
package com.daldaren.clouddisk.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.CloudLabel;

import app.util.DensityUtils;
import app.commonlib.listener.ItemClickListener;

import java.util.ArrayList;

public class ChangeLabelAdapter extends
		RecyclerView.Adapter<ChangeLabelAdapter.ChangeLabelHolder> {
	public ArrayList<CloudLabel> labels;

	public ChangeLabelAdapter(ArrayList<CloudLabel> labels) {
		this.labels = labels;
	}

	/**
	 * Reads the listener at the moment of the click, so a listener replaced after binding is the
	 * one that gets the call.
	 */
	public static ItemClickListener getOnItemClickListener(ChangeLabelAdapter adapter) {
		return adapter.onItemClickListener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return labels == null ? 0 : labels.size();
	}

	private ItemClickListener onItemClickListener;

	public void setOnItemClickListener(ItemClickListener clickListener) {
		this.onItemClickListener = clickListener;
	}

	@Override
	public ChangeLabelHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		TextView tv = new TextView(viewGroup.getContext());
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// The row fills the list's width, and 15dp margins above and below space the rows apart.
		RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtils.dip2px(
				viewGroup.getContext(), 15.0F);
		lp.bottomMargin = DensityUtils.dip2px(
				viewGroup.getContext(), 15.0F);
		tv.setLayoutParams(lp);
		tv.setTextSize(16);
		tv.setTextColor(ContextCompat.getColor(
				viewGroup.getContext(), R.color.name_text_color));
		return new ChangeLabelHolder(tv);
	}

	@Override
	public void onBindViewHolder(ChangeLabelHolder holder, final int position) {
		holder.label.setText(labels.get(position).getName());
		// A listener set after a row is bound applies to that row only once it is bound again; a
		// row bound while no listener is set gets no click handler.
		if (onItemClickListener != null) {
			holder.label.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is the value captured when the row was bound.
					ChangeLabelAdapter.getOnItemClickListener(ChangeLabelAdapter.this).onItemClick(position, view);
				}
			});
		}
	}

	public class ChangeLabelHolder extends RecyclerView.ViewHolder {
		public TextView label;

		public ChangeLabelHolder(View itemView) {
			super(itemView);
			label = (TextView) itemView;
		}
	}

}
