/*
 * Backs the search result list. Each row is one Pair of SearchArea and result list, shown as a
 * section title, an optional more link and a grid filled by MixedSearchInnerAdapter. Results
 * change only through updateResults, which also keeps the constraint they belong to; the more link
 * and the grid adapter use that constraint.
 */
package com.daldaren.yuntongxun.sdk.ui.messages.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.daldaren.component.commonlib.api.appdata.PageContentConfig;
import com.daldaren.yuntongxun.sdk.R;

import ui.mixedsearch.adapter.MixedSearchInnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MixedSearchAdapter extends BaseAdapter {
    public String currentConstraint;
    public final Context context;
    public final LayoutInflater inflater;
    /**
     * One entry per section; it is null before the first update and after a clear.
     */
    public List<Pair<SearchArea, ArrayList<MixedSearchResult>>> results;


    public MixedSearchAdapter(final Context context) {
        this.context = context;
        // layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    // Results for the same constraint are appended, otherwise replaced
    public synchronized void updateResults(String constraint, List<Pair<SearchArea, ArrayList<MixedSearchResult>>> list) {
        // Example: local [MESSAGE_RECORD] for abc followed by remote [CONTACTS, GROUP] for abc
        // gives three rows, and an update for abcd starts over. updateResults(null, null), as the
        // activity sends when the box is emptied, sets results to null, so getCount gives 0.
        if (TextUtils.isEmpty(constraint) || !constraint.equals(this.currentConstraint)) {
            this.results = list;
            this.currentConstraint = constraint;
        } else {
            this.results.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.results == null ? 0 : this.results.size();
    }

    public Object getItem(int position) {
        return this.results == null ? null : this.results.get(position);
    }

    public long getItemId(int position) {
        if (this.results == null || this.results.size() <= 0) {
            return -1;
        }
        Pair pair = (Pair) this.results.get(position);
        // The id is the section's SearchArea ordinal, or -1 when there are no results or the pair
        // is null.
        return pair == null ? -1 : (long) ((SearchArea) pair.first).ordinal();
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A new row stores its three child views as tags keyed by their own ids, so a reused row
        // skips findViewById.
        if (view == null) {
            view = this.inflater.inflate(R.layout.mixed_search_item, null);
            view.setTag(R.id.area_name, view.findViewById(R.id.area_name));
            view.setTag(R.id.show_more, view.findViewById(R.id.show_more));
            view.setTag(R.id.gridview, view.findViewById(R.id.gridview));
        }
        TextView areaNameView = (TextView) view.getTag(R.id.area_name);
        TextView showMoreView = (TextView) view.getTag(R.id.show_more);
        GridView gridView = (GridView) view.getTag(R.id.gridview);
        final Pair pair = (Pair) getItem(position);
        if (pair != null) {
            // GROUP and PUBLIC_ACCOUNT titles pass through PageContentConfig with their layout
            // key; other areas show their resource text as is.
            if (SearchArea.GROUP == pair.first) {
                areaNameView.setText(PageContentConfig.Companion.getContentText(this.context, ((SearchArea) pair.first).areaNameResId, PageContentConfig.Companion.getKEY_GROUP_LAYOUT()));
            } else if (SearchArea.PUBLIC_ACCOUNT == pair.first) {
                areaNameView.setText(PageContentConfig.Companion.getContentText(this.context, ((SearchArea) pair.first).areaNameResId, PageContentConfig.Companion.getKEY_PUBLIC_LAYOUT()));
            } else {
                areaNameView.setText(((SearchArea) pair.first).areaNameResId);
            }
            if (pair.second != null) {
                // The more link appears only when the list is longer than the area's maxCount.
                // Contacts, groups and public accounts open the remote more screen and other areas
                // the local one, with currentConstraint read at click time.
                if (((List) pair.second).size() > ((SearchArea) pair.first).maxCount) {
                    showMoreView.setVisibility(View.VISIBLE);
                    showMoreView.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (SearchArea.CONTACTS == pair.first || SearchArea.GROUP == pair.first || SearchArea.PUBLIC_ACCOUNT == pair.first) {
                                RemoteMixedSearchMoreResultActivity.Companion.showMoreResult(MixedSearchAdapter.this.context, (SearchArea) pair.first, MixedSearchAdapter.this.currentConstraint);
                            } else {
                                MixedSearchMoreResultActivity.launch(MixedSearchAdapter.this.context, (SearchArea) pair.first, MixedSearchAdapter.this.currentConstraint);
                            }
                        }
                    });
                } else {
                    showMoreView.setVisibility(View.GONE);
                }
                // The grid adapter receives the section's full list together with its area and the
                // current constraint.
                gridView.setAdapter(new MixedSearchInnerAdapter(this.context, (List) pair.second, (SearchArea) pair.first, this.currentConstraint));
            }
        }
        return view;
    }
}
