/*
 * Provides the shared logic for paged cloud file list fragments; subclasses supply requestData,
 * createAdapter and parseFiles. refresh and loadMore set the paging cursor and the loading flag,
 * then call requestData. fileListCallback parses the reply, replaces or appends items, and marks
 * the end when a page is short; its onComplete clears loading. When scrolling stops at the bottom,
 * the last item's offset, month and id become the next cursor. Pager events arrive through update
 * and change the mode, the page or the tag, or trigger a refresh; clicks open a detail screen,
 * pick one file, or toggle multi-select in the shared cart.
 */
package com.daldaren.clouddisk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import app.transfer.ProcessNotifyInterface;
import app.commonlib.message.MimeTypes;
import app.util.AppLog;
import app.util.ToastUtils2;
import app.util.UrlUtils;
import app.cloud.adapter.FileListAdapter;
import app.cloud.adapter.FilePagerAdapter;

import com.daldaren.clouddisk.R;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.httprequest.Disk;
import com.daldaren.component.commonlib.router.ARouterConstants;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class CloudFileManagerFragment<T extends ICloudFileInformation> extends BasicNoToolBarFragment implements Observer, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String logTag = "CloudFileManagerFragment";
    public ListView listView;
    public FileListAdapter adapter;
    public CloudFileManager fileManager;
    public HashMap<String, ICloudFileInformation> cart;

    public Context context;
    /**
     * -1 means multi-select has no limit.
     */
    public int pickLimit = -1;
    public ARouterConstants.Mode mode = ARouterConstants.Mode.BROWSER;
    private CartObservable observable;
    private boolean needRefresh = false;
    /**
     * Tab types 1 to 4 map to pager indices 0 to 3 in getCurrentTabIndex.
     */
    private int tabType = 4;
    private String fileTagId;

    /**
     * Set by refresh and loadMore and cleared in fileListCallback.onComplete; while set, both
     * return early.
     */
    private boolean loading = false;
    private boolean atBottom = false;
    /**
     * Set once a page is shorter than pageSize and cleared only by refresh, so loadMore alone
     * never resets it.
     */
    private boolean endReached = false;
    /**
     * Decides whether showFiles appends (true) or replaces (false) the list.
     */
    private boolean loadingMore = false;
    public static final int pageSize = Disk.REQUEST_FILE_COUNT_ONCE;
    /**
     * Paging cursor; -1 on every field requests the first page.
     */
    private Long offset = -1L;
    private Long month = -1L;
    private String maxId = "-1";

    private void loadMore(Long offset, Long month, String maxId) {
        if (loading) {
            return;
        }
        loading = true;
        loadingMore = true;
        this.offset = offset;
        this.month = month;
        this.maxId = maxId;
        requestData();
    }

    /**
     * Unknown tab types fall back to index 0, the same index as type 1.
     */
    private final int getCurrentTabIndex() {
        int index;
        switch (getTabType()) {
            case 1:
                index = 0;
                break;
            case 2:
                index = 1;
                break;
            case 3:
                index = 2;
                break;
            case 4:
                index = 3;
                break;

            default:
                index = 0;
                break;

        }
        return index;
    }

    /**
     * Codes: 0 document, 1 image, 2 audio or video, 3 anything else including names with no
     * extension; audio and video are checked first.
     */
    public static final int getFileType(String filename) {
        int type = 3;
        String extension = UrlUtils.getFileExtension(filename);
        if (extension != null) {
            if (MimeTypes.isAudioSuffix(extension) || MimeTypes.isVideoSuffix(extension)) {
                type = 2;
            } else if (MimeTypes.isImageSuffix(extension)) {
                type = 1;
            } else if (MimeTypes.isDocumentSuffix(extension)) {
                type = 0;
            }
        }
        return type;
    }

    public void addObserver(Observer observer) {
        // Created lazily; onDetach drops it, so observers added later get a fresh one.
        if (observable == null) {
            observable = new CartObservable();
        }
        observable.addObserver(observer);
    }

    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        // Resetting loadingMore makes the next showFiles replace the list instead of appending.
        endReached = false;
        loadingMore = false;
        this.offset = -1L;
        this.month = -1L;
        this.maxId = "-1";
        requestData();
    }

    public class CartObservable extends Observable {
        @Override
        public void notifyObservers() {
            // Observable only notifies when its changed flag is set; every observer receives the
            // current cart as the argument.
            this.setChanged();
            super.notifyObservers(CloudFileManagerFragment.this.cart);

        }
    }

    public String getFileTagId() {
        return this.fileTagId;
    }

    public String getMaxId() {
        return this.maxId;
    }

    public Long getMonth() {
        return this.month;
    }

    public Long getOffset() {
        return this.offset;
    }

    public int getTabType() {
        return tabType;
    }

    public void onPageSelected(int position) {
        int tabIndex = getCurrentTabIndex();
        // Only the fragment whose tab index matches the selected page reloads now; the others
        // defer it to onResume.
        if (position == tabIndex) {
            refresh();
        } else {
            setNeedRefresh(true);
        }
    }

    public void applyMode(ARouterConstants.Mode mode) {
        this.mode = mode;
        if (adapter != null) {
            adapter.setMode(mode);
        }
    }

    public void setAdapterPage(int page) {
        // Needs the adapter created in onCreateView.
        adapter.onPageChanged(page);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the Activity cast when opening the detail screen.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is the ListView itself and is returned as the fragment's view.
        listView = (ListView) inflater.inflate(R.layout.fragment_file_manager, null);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        adapter = createAdapter();
        listView.setAdapter(adapter);

        // The first page is requested as soon as the view is built.
        refresh();
        return listView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (observable != null) {
            observable.deleteObservers();
            observable = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        T item = (T) parent.getItemAtPosition(position);
        // Subclasses can consume a click by returning true from interceptItemClick.
        if (!interceptItemClick(view, item)) {
            if (mode == ARouterConstants.Mode.BROWSER) {//BROWSER
                if (item != null) {
                    // Request code 1002 identifies this result in the host activity.
                    NetDiskFileDetailActivity.startForResult((Activity) context, view, item, 1002);
                }
            } else if (mode == ARouterConstants.Mode.PICK_SINGLE) {
                if (item != null) {
                    cart.put(item.getId(), item);
                    // Single pick stores the item and finishes at once, with no checkbox.
                    fileManager.finishWithSelection();
                }
            } else {
                CheckBox box = (CheckBox) view.findViewById(R.id.selector);
                if (box != null && item != null && cart != null) {
                    boolean check = !box.isChecked();
                    // Unchecking is always allowed; checking is refused at the limit, e.g.
                    // pickLimit 3 with 3 items in the cart shows the toast.
                    if (!check || pickLimit == -1 || cart.size() != pickLimit) {
                        box.setChecked(check);
                        if (check) {
                            cart.put(item.getId(), item);
                        } else {
                            cart.remove(item.getId());
                        }
                        if (observable != null) {
                            // Observers get the updated cart after each toggle.
                            observable.notifyObservers();
                        }
                    } else {
                        ToastUtils2.show(context, getString(R.string.only_select_fils, pickLimit), Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (needRefresh) {
            needRefresh = false;
            refresh();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is the last item; an empty list never counts as the
        // bottom.
        atBottom = firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0;

        if (adapter != null) {
            adapter.cancelOffscreenProgress(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only once scrolling has stopped at the bottom and more data remains.
        if (atBottom && scrollState == SCROLL_STATE_IDLE && !endReached) {
            // The last item's offset, month and id form the cursor for the next request.
            ICloudFileInformation last = (ICloudFileInformation) adapter.getLastItem();
            if (last != null) {
                //分页加载数据
                loadMore(last.getOffset(), last.getMonth(), last.getId());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws rows on every start so cart and mode changes made elsewhere show up.
        adapter.notifyDataSetChanged();
    }

    public void setCart(HashMap<String, ICloudFileInformation> cart) {
        this.cart = cart;
    }

    public void setFileManager(CloudFileManager fileManager) {
        this.fileManager = fileManager;
    }

    public void setFileTagId(String fileTagId) {
        this.fileTagId = fileTagId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (adapter != null) {
            // A visible page lets the adapter refresh; a hidden one releases its running tasks.
            if (isVisibleToUser) {
                adapter.refreshIfNeeded();
            } else {
                adapter.releaseTasks();
            }
        }
    }

    public void setMode(ARouterConstants.Mode mode) {
        this.mode = mode;
        if (this.adapter != null) {
            this.adapter.setMode(mode);
        }
    }

    public void setPickLimit(int pickLimit) {
        this.pickLimit = pickLimit;
    }

    public abstract void requestData();

    public abstract FileListAdapter<T> createAdapter();

    public abstract List<T> parseFiles(String content);

    /**
     * Default: no interception, so onItemClick handles every click.
     */
    public boolean interceptItemClick(View view, T item) {
        return false;
    }

    @Override
    public final void update(Observable o, Object arg) {
        // The argument must be a PagerEvent; operation codes other than 1 to 4 are only logged.
        FilePagerAdapter.PagerEvent event = (FilePagerAdapter.PagerEvent) arg;
        switch (event.operation) {
            case 1:
                applyMode((ARouterConstants.Mode) event.data);
                break;
            case 2:
                onPageSelected((int) event.data);
                break;
            case 3:
                setAdapterPage((int) event.data);
                break;
            case 4:
                // A new tag replaces the filter and reloads from the first page.
                fileTagId = event.fileTagId;
                refresh();
                break;
        }
        AppLog.d2(logTag, "update data:" + arg);
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public final void showFiles(List<T> items) {
        // The cart is handed over before items change, so rows can show their checked state.
        adapter.setCart(cart);
        if (loadingMore) {
            adapter.addItems(items);
        } else {
            adapter.setItems(items);
        }
    }

    public ProcessNotifyInterface fileListCallback = new ProcessNotifyInterface() {
        @Override
        public void onSuccess(String content) {
            // A null parse result leaves the list and endReached unchanged.
            List<T> files = parseFiles(content);
            if (files != null) {
                showFiles(files);

                //如果返回的列表大小小于分页大小，说明已经加载完所有文件/分享了
                if (files.size() < pageSize) {
                    endReached = true;
                }
            }
        }

        @Override
        public void onComplete(int statusCode, String content) {
            // Clearing loading here lets the next refresh or loadMore through.
            loading = false;
        }

        @Override
        public void onFailure(int statusCode) {
        }
    };

    public ContactsAsyncHelper.OnImageLoadCompleteListener imageLoadCallback = new ContactsAsyncHelper.OnImageLoadCompleteListener() {
        @Override
        public void onImageLoadComplete(int token, Object cookie, ImageView iView, boolean imagePresent) {
            // Redraws the list once an image finishes loading.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
}
