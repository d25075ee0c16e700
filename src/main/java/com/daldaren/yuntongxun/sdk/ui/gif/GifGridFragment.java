/*
 * Shows the items of one expression package in a grid and forwards taps to an ItemClickListener.
 * The package tag arrives in the fragment arguments. Each onResume rereads the tag and reloads the
 * items on an IO thread, copying the package's cover URL, zip URL, name and description onto each
 * item, then refills the adapter on the main thread. The adapter is created once the view exists
 * and is handed to the GifAdapterListener before the grid gets it. The click listener is parked on
 * detach and restored on attach.
 */
package com.daldaren.yuntongxun.sdk.ui.gif;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.daldaren.component.commonlib.db.room.entity.Expression;
import com.daldaren.component.commonlib.db.room.entity.ExpressionItem;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;
import com.daldaren.yuntongxun.sdk.R;

import app.cache.manager.ExpressionItemManager;
import app.cache.manager.ExpressionManager;
import app.expression.ui.ExpressionAdapter;

import java.util.ArrayList;
import java.util.List;

public class GifGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "GifGridFragment";
    private static final String ITEM_TAG_KEY = "item_tag";
    private GridView gridView;
    private ExpressionAdapter adapter;

    private Context context;

    //下载的gif集合
    private List<ExpressionItem> items = new ArrayList<ExpressionItem>();

    /**
     * Stays null when the fragment has no arguments or no tag, and is then passed as null to
     * loadItemsForTag.
     */
    private String gifTag = null;

    /**
     * Holds the click listener between onDetach and the next onAttach, so no taps are delivered
     * while the fragment is detached.
     */
    private ItemClickListener savedItemClickListener;
    private ItemClickListener itemClickListener;

    private void setupAdapter() {
        adapter = new ExpressionAdapter (context, items);
        // The listener receives the adapter before setAdapter, while items is still the initial
        // empty list.
        if (adapterListener != null) {
            adapterListener.onAdapterReady(adapter);
        }
        gridView.setAdapter(adapter);
    }

    private List<ExpressionItem> loadItemsForTag(final String tag) {
        List<ExpressionItem> items = ExpressionItemManager.getInstance().getItems(tag);

        Expression item = ExpressionManager.getInstance().findExpression(tag);
        // Package fields are copied only when the package record exists and the list is non-empty.
        // Otherwise the list is returned as getItems gave it.
        if (item != null && items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ExpressionItem expressionItem = items.get(i);
                expressionItem.coverUrl = item.getCoverUrl();
                expressionItem.zipUrl = item.getZipUrl();
                expressionItem.pkDesc = item.pkDesc;
                expressionItem.pkName = item.pkName;
            }
        }

        return items;
    }

    private void loadData() {
        AsyncTaskMgr.just(1).map(new AsyncTaskMgr.Mapper<Integer, List<ExpressionItem>>() {
            @Override
            public List<ExpressionItem> apply(Integer integer) {
                List<ExpressionItem> loaded = loadItemsForTag(gifTag);
                // The field is assigned here on the IO thread and read by updateAdapter on the
                // main thread.
                items = loaded != null ? loaded : new ArrayList<ExpressionItem>();
                return items;
            }
        }).subscribeOnIo().observeOnMain().map(new AsyncTaskMgr.Mapper<List<ExpressionItem>, Integer>() {
            @Override
            public Integer apply(List<ExpressionItem> expressionItems) {
                // The list is dropped at this step, because updateAdapter reads the items field
                // instead.
                return 1;
            }
        }).bindLifecycle2(getActivity()).subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
            @Override
            public void onReceived(Integer data) {
                updateAdapter();
            }
        });
    }

    /**
     * When getItems returned null, loadData has already replaced it with an empty list.
     */
    private void updateAdapter() {
        // Clearing first means each reload replaces the previous items instead of appending to
        // them.
        adapter.clear();
        adapter.setNotifyOnChange(true);
        adapter.addAll(items);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (itemClickListener != null) {
            // Takes the item from the adapter at the tapped position, not from the items field.
            itemClickListener.onItemSelected((ExpressionItem) adapterView.getItemAtPosition(position));
        }
    }

    private void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            gifTag = bundle.getString(ITEM_TAG_KEY);
        }
    }

    private void setupListeners() {
        gridView.setOnItemClickListener(this);
    }

    private void findViews(View view) {
        gridView = (GridView) view.findViewById(R.id.gif_gridView);
    }

    /**
     * Only the tag goes into the arguments bundle; both listeners are set directly on the new
     * instance.
     */
    public static GifGridFragment newInstance(final String tag, final ItemClickListener clickListener, final GifAdapterListener adapterListener) {
        GifGridFragment fragment = new GifGridFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ITEM_TAG_KEY, tag);
        fragment.setArguments(bundle);
        fragment.setItemClickListener(clickListener);
        fragment.setGifAdapterListener(adapterListener);
        return fragment;
    }

    private GifAdapterListener adapterListener;

    public void setGifAdapterListener(GifAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (savedItemClickListener != null) {
            itemClickListener = savedItemClickListener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gif_grid_fg_layout, container, false);
    }

    @Override
    public void onDetach() {
        savedItemClickListener = this.itemClickListener;
        this.itemClickListener = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments and data are reloaded on every resume, so returning to the fragment picks up
        // changes in the stored items.
        initData();
        loadData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setupAdapter must follow findViews, because it sets the adapter on gridView and builds
        // it with this context.
        context = view.getContext();
        findViews(view);
        setupListeners();
        setupAdapter();
    }

    public interface ItemClickListener {
        void onItemSelected(final ExpressionItem expressionItem);
    }

    public interface GifAdapterListener {
        void onAdapterReady(final ExpressionAdapter adapter);
    }
}
