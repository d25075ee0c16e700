/*
 * Pager adapter that builds four tab fragments, one per file category. It picks the fragment class
 * by entrance and gives each fragment the shared cart, mode, file manager, pick limit and cart
 * observer. Every created fragment is also registered on notifier, so setMode and the notify
 * methods broadcast PagerEvent objects to all pages. Page titles and the tab type passed to each
 * fragment both follow the PAGE_ position constants.
 */
package app.cloud.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.daldaren.clouddisk.R;
import com.daldaren.clouddisk.ui.CloudAllFragment;
import com.daldaren.clouddisk.ui.CloudFileManager;
import com.daldaren.clouddisk.ui.CloudFileManagerFragment;
import com.daldaren.clouddisk.ui.CloudRecentFragment;
import com.daldaren.clouddisk.ui.CloudSharedFragment;
import com.daldaren.clouddisk.ui.CloudSharedToMeFragment;
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation;
import com.daldaren.component.commonlib.router.ARouterConstants;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class FilePagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "FMFragmentAdapter";

    public final ARouterConstants.Entrance entrance;
    public HashMap<String, ICloudFileInformation> cart;
    public final Context context;
    public Observer cartObserver;
    public CloudFileManager fileManager;
    /**
     * Pick limit passed to each fragment; it stays -1 until setPickCount is called.
     */
    public int pickCount = -1;

    /**
     * Tag id read only when getItem creates a CloudAllFragment page, so changing it later does not
     * reach fragments that already exist.
     */
    public String selectedTag;

    public static final int PAGE_DOCUMENT = 0;
    public static final int PAGE_IMAGE = 1;
    public static final int PAGE_AUDIO_VIDEO = 2;
    public static final int PAGE_OTHERS = 3;

    public static final int PAGE_COUNT = 4;

    public PageObservable notifier = new PageObservable();
    public ARouterConstants.Mode mode = ARouterConstants.Mode.BROWSER;
    /**
     * java.util.Observable notifies only after setChanged, so this override marks a change on each
     * call and every notifyObservers reaches the observers.
     */
    public class PageObservable extends Observable {
        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    }

    /**
     * Message broadcast to page fragments: operation holds one of the constants below, and data
     * carries the page index or the new mode.
     */
    public static class PagerEvent {
        public static final int MODE_CHANGED = 1;
        public static final int PAGE_SELECTED = 2;
        public static final int PAGE_REFRESH = 3;
        public static final int FILE_SELECTED = 4;

        public int operation;
        public Object data;
        /**
         * Set only for FILE_SELECTED events, through setFileTagId.
         */
        public String fileTagId;
        public PagerEvent(Object data, int type) {
            this.data = data;
            operation = type;
        }

        public void setFileTagId(String tagId) {
            fileTagId = tagId;
        }
    }

    public FilePagerAdapter(Context context, CloudFileManager manager, FragmentManager fm,
                            ARouterConstants.Entrance entrance, ARouterConstants.Mode mode, HashMap<String, ICloudFileInformation> cart, Observer observer) {
        super(fm);
        this.fileManager = manager;
        this.entrance = entrance;
        this.cart = cart;
        this.mode = mode;
        this.context = context;
        this.cartObserver = observer;
    }

    public void notifyPageSelected(int page) {
        notifier.notifyObservers(new PagerEvent(page, PagerEvent.PAGE_SELECTED));
    }

    public void notifyFileSelected(int page, String tagId) {
        PagerEvent event = new PagerEvent(page, PagerEvent.FILE_SELECTED);
        event.setFileTagId(tagId);
        notifier.notifyObservers(event);
    }

    public void setSelectedTag(String tag) {
        this.selectedTag = tag;
    }

    /**
     * Observers are told before the field changes, so an observer that reads this adapter's mode
     * during the callback still sees the old value. The new value travels in the event's data.
     */
    public void setMode(ARouterConstants.Mode mode) {
        if (this.mode != mode) {
            notifier.notifyObservers(new PagerEvent(mode, PagerEvent.MODE_CHANGED));
            this.mode = mode;
        }
    }

    public void setPickCount(int count) {
        pickCount = count;
    }

    public void notifyPageRefresh(int page) {
        notifier.notifyObservers(new PagerEvent(page, PagerEvent.PAGE_REFRESH));
    }

    @Override
    public Fragment getItem(int pos) {
        // Only the four listed entrances produce a fragment. Any other entrance leaves it null,
        // skips the setup and returns null.
        CloudFileManagerFragment fragment = null;
        switch (entrance) {
            case RECENT:
                fragment = new CloudRecentFragment();
                break;
            case CLOUD:
                fragment = new CloudAllFragment();
                fragment.setFileTagId(selectedTag);
                break;
            case SHARE:
                fragment = new CloudSharedFragment();
                break;
            case SHARE_TO_ME:
                fragment = new CloudSharedToMeFragment();
                break;
        }

        if (fragment != null) {
            fragment.setTabType(getPageType(pos));
            fragment.setCart(cart);
            fragment.setMode(mode);
            fragment.addObserver(cartObserver);
            fragment.setFileManager(fileManager);
            fragment.setPickLimit(pickCount);
            // Registering here is what lets PagerEvent broadcasts reach this page.
            notifier.addObserver(fragment);
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 3 keep title 0 and get an empty string.
        int title = 0;
        switch (position) {
            case PAGE_DOCUMENT:
                title = R.string.cloud_document;
                break;
            case PAGE_IMAGE:
                title = R.string.cloud_image;
                break;
            case PAGE_AUDIO_VIDEO:
                title = R.string.cloud_audio_video;
                break;
            case PAGE_OTHERS:
                title = R.string.cloud_others;
                break;
        }
        return title > 0 ? context.getString(title) : "";
    }

    // Maps a page position to the tab type passed to the fragment.
    private int getPageType(int position) {
        // Tab types start at 1: documents get 1, images 2, and audio and video 3. Any other
        // position, PAGE_OTHERS included, falls to 4.
        int type;
        switch (position) {
            case PAGE_DOCUMENT:
                type = 1;
                break;
            case PAGE_IMAGE:
                type = 2;
                break;
            case PAGE_AUDIO_VIDEO:
                type = 3;
                break;
            default:
                type = 4;
                break;
        }

        return type;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
