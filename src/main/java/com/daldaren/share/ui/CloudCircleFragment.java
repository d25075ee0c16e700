/*
 * Circle list fragment for the /share/myCircle route that adds a publish action to the toolbar and
 * takes its title from the fragment arguments. For space types 6 and 7 the menu is left to the
 * parent class.
 */
package com.daldaren.share.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.share.R;

import ui.toolbar2.MenuIconUtils;

/**
 *     工作圈界面展示的fragment，为CircleFragment子类。
 */
@Route(path = "/share/myCircle")
public class CloudCircleFragment extends CircleFragment {



	private String title;

	/**
	 * The title is only read in onViewCreated, so this returns null before then, and also when the
	 * argument is missing or empty.
	 */
	@Override
	public String getTitleString() {
		if (!TextUtils.isEmpty(title))
			return title;
		return null;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 6: 我的空间, 7: 他人空间
		if (spaceType != 6 && spaceType != 7) {
			// The existing menu is cleared first so the circle menu replaces it rather than adding
			// to it.
			menu.clear();
			inflater.inflate(R.menu.circle_toolbar_menus, menu);
			MenuIconUtils.setMenuItemIcon(menu, R.id.circle_publish, R.drawable.share_create_circle_selector);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_id = item.getItemId();

		if (item_id == R.id.circle_publish) {
			// Opening the editor does not consume the event; the item still goes on to the parent
			// class.
			openWriteShare();
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle arguments = getArguments();
		title = arguments.getString("HomeTabDatanName");

		// The current tab is marked here only when the fragment is already visible to the user at
		// view creation.
		if (getUserVisibleHint()) {
			markCurrentTab(true);
		}
	}


}
