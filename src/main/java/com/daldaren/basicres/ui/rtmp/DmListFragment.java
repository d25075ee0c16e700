/*
 * Shows a scrolling list of styled text messages inside a ListFragment. Text given to addDm is
 * passed to DanmakuHelper.displayText along with the adapter and this fragment.
 * DmAdapter.addMessage then posts a task to the fragment's Handler, which trims the list, appends
 * the message, refreshes the rows and sets the ListView's transcript mode. listView is only set in
 * onCreateView, and onViewCreated binds the adapter to it, so scrollToBottom checks it for null.
 * The static helpers at the end let the inner adapter reach the fragment's list, handler, adapter
 * and item cap.
 */
package com.daldaren.basicres.ui.rtmp;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.ListFragment;

import app.util.AppLog;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;

import f.q.c.n.danmaku.DanmakuHelper;

import java.util.ArrayList;

public class DmListFragment extends ListFragment {
    private static final String TAG = "DmListFragment";

    /**
     * Cap on retained messages. addMessage drops the oldest message only when the size is already
     * above this value, so the list settles at maxItems + 1. At 100 items nothing is removed and
     * the add makes 101; at 101 one is removed and one is added, leaving 101.
     */
    private static int maxItems = 100;
    private ListView listView;
    private DmAdapter adapter = new DmAdapter();

    /**
     * Created with no Looper argument, so it is tied to the looper of the thread that constructs
     * the fragment; every addMessage update runs there.
     */
    private android.os.Handler handler = new android.os.Handler();

    public static DmListFragment newInstance() {
        DmListFragment f = new DmListFragment();


        return f;
    }

    /**
     * Works as a toggle: a fragment not yet added replaces whatever is in rootId, and one already
     * added is removed instead.
     */
    public static void showFragment(
            com.daldaren.component.commonlib.app.BasicAppComapctActivity commonActivity,
            @IdRes int rootId,
            @NonNull DmListFragment fm) {
        if (fm != null && !fm.isAdded()) {
            commonActivity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(rootId, fm)
                    .commit();

        } else {
            commonActivity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fm)
                    .commit();
        }

    }

    /**
     * Does nothing when either argument is null or the fragment is not attached, so it can be
     * called more than once.
     */
    public static void removeFragment(BasicAppComapctActivity commonActivity,
                                      @NonNull DmListFragment fm) {
        if (commonActivity == null || fm == null) {
            return;
        }
        if (fm.isAdded()) {
            commonActivity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(fm)
                    .commit();
        }

    }

    public void addDm(String dm) {
        DanmakuHelper.displayText(adapter, dm, this);
        AppLog.d2(TAG, "addDm");

    }

    /**
     * Empties the list right away, unlike addMessage, which only changes the list inside a task
     * posted to the handler.
     */
    public void clearDms() {
        adapter.clear();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fomeView = inflater.inflate(R.layout.dm_list, container, false);

        AppLog.d2(TAG, "onCreateView");


        // Other methods reach this through getListViewOf; it stays null until the view has been
        // inflated.
        listView = (ListView) fomeView.findViewById(R.id.pull_refresh_list);
        listView.setAlpha(0.8f);// 设置透明度
        return fomeView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * true queues the switch to ALWAYS_SCROLL on the list's message queue rather than applying it
     * at once; false disables the transcript mode immediately. Both branches do nothing before
     * onCreateView has set listView.
     */
    private void scrollToBottom(final boolean enableScroll) {
        if (listView != null) {
            if (enableScroll) {
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                }, 0);
            } else {
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView.setAdapter(adapter);
    }

    /**
     * Backs the ListView with an in-memory list of styled messages. Rows only change on calls made
     * from the handler's thread, through addMessage or clear.
     */
    public class DmAdapter extends BaseAdapter {
        public ArrayList<SpannableStringBuilder> messages = new ArrayList<>();

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        public void addMessage(final SpannableStringBuilder message) {

            // Posting with a delay of 0 runs the change on the handler's thread, after tasks
            // already queued there, so messages are added in the order addMessage was called.
            getUiHandlerOf(DmListFragment.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (messages.size() > getMaxItems()) {
                        messages.remove(0);
                    }

                    messages.add(message);
                    // When the last visible row is not the final row, transcript mode is disabled
                    // before the refresh. The setAutoScroll(true) that follows then posts the
                    // re-enable to the list's own queue.
                    if (getListViewOf(DmListFragment.this) != null
                            && getListViewOf(DmListFragment.this).getLastVisiblePosition() != getListViewOf(DmListFragment.this).getCount() - 1) {
                        //当前没有在listView最下方
                        setAutoScroll(DmListFragment.this, false);
                        AppLog.d2(TAG, "is not last item");
                    }

                    getDmAdapterOf(DmListFragment.this).notifyDataSetChanged();

                    setAutoScroll(DmListFragment.this, true);
                }
            }, 0);
        }


        /**
         * Calls notifyDataSetChanged so the list refreshes at once.
         */
        public void clear() {
            messages.clear();
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // A null convertView means no row can be reused, so a new one is inflated and its
            // TextView is cached in a holder set as its tag; recycled rows take the holder back
            // from the tag and skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.dm_list_item, null);
                holder = new ItemViewHolder();
                holder.textContent = (TextView) convertView.findViewById(R.id.text_content);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            holder.textContent.setText(messages.get(position));


            return convertView;
        }
    }

    /**
     * Caches a row's TextView so getView does not search the row layout for it each time.
     */
    public class ItemViewHolder {
        public TextView textContent;

    }

    /**
     * The static accessors below give the inner adapter's posted task access to this fragment's
     * private state.
     */
    public static ListView getListViewOf(DmListFragment dmListFragment) {
        return dmListFragment.listView;
    }

    public static int getMaxItems() {
        return maxItems;
    }

    public static void setAutoScroll(DmListFragment dmListFragment, boolean enable) {
        dmListFragment.scrollToBottom(enable);
    }

    public static DmAdapter getDmAdapterOf(DmListFragment dmListFragment) {
        return dmListFragment.adapter;
    }

    public static android.os.Handler getUiHandlerOf(DmListFragment dmListFragment) {
        return dmListFragment.handler;
    }
}
