/*
 * Supplies the tab fragments for a ViewPager from a list the caller owns, and builds tab titles
 * that show like and comment counts. The counts come from whichever of circleData or workNews has
 * been set. When both are set, circleData's lists win because they are read last. An optional
 * leading work-task tab shifts the other tab positions down by one. The setters only change what
 * getPageTitle reads, and the fragment list itself is fixed at construction.
 */
package com.daldaren.basicres.ui.circle;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.db.room.entity.CircleData;
import com.daldaren.component.commonlib.db.room.entity.WorkNews;

import app.util.IdGenerator;

import java.util.ArrayList;
import java.util.List;

public class CirclePagerAdapter extends FragmentPagerAdapter {

    public Context context;
    public ArrayList<Fragment> fragments;

    public CirclePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    public void setCircleData(CircleData data){
        circleData = data;
    }
    public void setWorkNews(WorkNews news) {
        workNews = news;
    }
    public CircleData circleData;
    public WorkNews workNews;

    @Override
    public int getCount() {
        // A null fragment list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to look up an already added fragment, so ids follow
        // each fragment object rather than its slot.
        return fragments.get(position).hashCode();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // When a work task tab is present it comes first
        if (getCount() == 3 || IdGenerator.isCommentTabHidden() && getCount() == 2) {
            // Three tabs, or two with the comment tab hidden, means the first tab is the work task
            // tab.
            if (position == 0) {
                return context.getString(R.string.txt_work_task);
            }
            // Shifts the remaining positions so the code below reads them as if there were no task
            // tab; with three tabs, position 2 becomes 1, the comment tab.
            position--;
        }

        if (position == 0) {
            List<NCircleNews.Goods> list = null;
            if (workNews != null) {
                list = workNews.goods;
            }
            // Checked after workNews so that circleData's likes override when both are present.
            if (circleData != null) {
                list = circleData.goods;
            }
            // A missing list is shown as a count of zero.
            int size = list != null ? list.size() : 0;
            return context.getString(R.string.txt_circle_good_count, size);
        }
        // With the comment tab hidden, position 1 falls through to the base title, which
        // PagerAdapter returns as null by default.
        if (position == 1 && !IdGenerator.isCommentTabHidden()) {
            int count = 0;
            if (workNews != null && workNews.comments != null) {
                // With a file list every comment counts; otherwise only type 1 comments do, so
                // types 1, 2 and 1 give a count of 2.
                if (workNews.fileList != null) {
                    count = workNews.comments.size();
                } else {
                    for (NCircleNews.Comments cur : workNews.comments) {
                        if (cur.type == 1) {
                            count++;
                        }
                    }
                }
            }
            // circleData's comment count replaces any count taken from workNews.
            if (circleData != null && circleData.comments != null) {
                count = circleData.comments.size();
            }
            return context.getString(R.string.txt_circle_comment_count, count);
        }
        return super.getPageTitle(position);
    }
}
