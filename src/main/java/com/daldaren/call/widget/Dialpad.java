/*
 * Turns taps on the twelve dial keys of the dialpad layout into callbacks that carry a key code
 * and a digit index. The constructors inflate the layout into this frame. onFinishInflate
 * registers this view as the click listener of each key id found in keyPairs. onClick looks up the
 * tapped id and forwards its pair to the one DialKeyListener set through setOnDialKeyListener.
 */
package com.daldaren.call.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldaren.call.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Dialpad extends FrameLayout implements View.OnClickListener {
	private DialKeyListener listener;
	// view id -> { digit index, key code }
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, int[]> keyPairs = new HashMap<Integer, int[]>();
	private static final SparseArray<String> keyLabels = new SparseArray<String>();
	static {
		// Star takes index 10 and pound takes 11, and in every pair the key code is the index plus
		// 7, so the codes run from 7 to 18.
		keyPairs.put(R.id.button0, new int[] { 0, 7 });
		keyPairs.put(R.id.button1, new int[] { 1, 8 });
		keyPairs.put(R.id.button2, new int[] { 2, 9 });
		keyPairs.put(R.id.button3, new int[] { 3, 10 });
		keyPairs.put(R.id.button4, new int[] { 4, 11 });
		keyPairs.put(R.id.button5, new int[] { 5, 12 });
		keyPairs.put(R.id.button6, new int[] { 6, 13 });
		keyPairs.put(R.id.button7, new int[] { 7, 14 });
		keyPairs.put(R.id.button8, new int[] { 8, 15 });
		keyPairs.put(R.id.button9, new int[] { 9, 16 });
		keyPairs.put(R.id.buttonpound, new int[] { 11, 18 });
		keyPairs.put(R.id.buttonstar, new int[] { 10, 17 });

		keyLabels.put(R.id.button0, "0");
		keyLabels.put(R.id.button1, "1");
		keyLabels.put(R.id.button2, "2");
		keyLabels.put(R.id.button3, "3");
		keyLabels.put(R.id.button4, "4");
		keyLabels.put(R.id.button5, "5");
		keyLabels.put(R.id.button6, "6");
		keyLabels.put(R.id.button7, "7");
		keyLabels.put(R.id.button8, "8");
		keyLabels.put(R.id.button9, "9");
		keyLabels.put(R.id.buttonpound, "pound");
		keyLabels.put(R.id.buttonstar, "star");
	}

	/**
	 * Does nothing when no listener is set or the id is not a dial key. The pair is passed in
	 * reverse order, key code first: a tap on button5 calls onDialKey(12, 5).
	 */
	private void dispatchDialKey(int id) {
		if (listener != null && keyPairs.containsKey(id)) {
			int[] keys = keyPairs.get(id);
			listener.onDialKey(keys[1], keys[0]);
		}
	}

	private void initView(Context ctx) {
		// attachToRoot is true, so the layout's views become children of this Dialpad, and
		// findViewById on it can reach the keys.
		LayoutInflater.from(ctx).inflate(R.layout.dialpad, this, true);
	}

	public Dialpad(Context ctx) {
		super(ctx);
		initView(ctx);
	}

	public Dialpad(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initView(ctx);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		dispatchDialKey(id);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		Set<Integer> keys = keyPairs.keySet();
		TextView tv;
		// Ids with no matching view in the layout are skipped. The click listener is attached only
		// here, not in the constructors.
		for (Integer key : keys) {
			tv = (TextView) findViewById(key);
			if (tv != null) {
				tv.setOnClickListener(this);
			}
		}
	}

	public void setOnDialKeyListener(DialKeyListener listener) {
		this.listener = listener;
	}

	public interface DialKeyListener {
		void onDialKey(int keyCode, int index);
	}
}
