/*
 * Base class for adapters that inflate rows from a layout id and leave the binding of each item to
 * subclasses. getView and getDropDownView inflate a row only when no recycled view is offered, run
 * the one-time init hook on that new row, and then bind the item at that position. Subclasses
 * usually cache child views as tags through cacheViewById inside initView. Several load and set
 * helpers below read only those tags, so they skip the work when the view was never cached.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import app.circleimage.CloudFileUtils;
import app.circleimage.ImageLoadHelper;
import app.util.AppConstants;
import app.util.FileUtils;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.models.CallerInfo;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public final Context context;
    /**
     * Backing list; it may be null, which getCount and getItem treat as empty. addItems appends
     * into this same list object instead of copying it.
     */
    public List<T> items;
    public final LayoutInflater inflater;
    /**
     * Records the position most recently requested by getView or getDropDownView.
     */
    public int lastPosition;
    public final int layoutId;
    /**
     * A value of 0, the default from the three-argument constructor, means no dropdown row is ever
     * inflated.
     */
    public final int dropdownLayoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this(context, items, layoutId, 0);
    }

    public BaseListAdapter(Context context, List<T> items, int layoutId, int dropdownLayoutId) {
        this.items = items;
        this.context = context;
        // "layout_inflater" is the system service name for LayoutInflater.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.layoutId = layoutId;
        this.dropdownLayoutId = dropdownLayoutId;
    }

    /**
     * With a null backing list, the given list becomes the backing list itself. Otherwise its
     * elements are appended, and the list is redrawn in both cases.
     */
    public void addItems(List<T> items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }

        this.notifyDataSetChanged();
    }

    /**
     * Stores the child as a keyed tag on the row so later binds skip findViewById. The key must be
     * a resource id, because View.setTag(int, Object) rejects other keys. Nothing is stored when
     * the child is not found.
     */
    public final void cacheViewById(View container, int viewId) {
        if (container != null && viewId > 0) {
            View view = container.findViewById(viewId);
            if (view != null) {
                container.setTag(viewId, view);
            }
        }

    }

    public abstract void bindView(View view, T item);

    public void bindDropDownView(View view, T item) {
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public T getItem(int position) {
        // A null list or an out-of-range position such as -1 or size() yields null, so bindView
        // and bindDropDownView must accept a null item.
        if (this.items != null && position >= 0 && position < this.items.size()) {
            return (T)this.items.get(position);
        } else {
            return null;
        }
    }

    public T getLastItem() {
        T item = null;
        if (this.items != null && this.items.size() > 0) {
            // Reads index size() - 1; for a list of 3 items that is index 2. A null or empty list
            // yields null.
            item = this.items.get(this.items.size() - 1);
        }

        return item;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        this.lastPosition = position;
        // When dropdownLayoutId is 0 and nothing is recycled, convertView stays null, so
        // bindDropDownView receives a null view and null is returned.
        if (null == convertView && this.dropdownLayoutId > 0) {
            convertView = this.inflater.inflate(this.dropdownLayoutId, (ViewGroup)null);
            this.initDropDownView(convertView);
        }

        this.bindDropDownView(convertView, this.getItem(position));
        return convertView;
    }

    public void initDropDownView(View view) {
    }

    @Override
    public long getItemId(int position) {
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.lastPosition = position;
        // initView runs only on freshly inflated rows, while bindView runs on every call,
        // including for recycled rows.
        if (null == convertView && this.layoutId > 0) {
            convertView = this.inflater.inflate(this.layoutId, (ViewGroup)null);
            this.initView(convertView);
        }

        this.bindView(convertView, this.getItem(position));
        return convertView;
    }

    public abstract void initView(View view);

    public final int getLastPosition() {
        return this.lastPosition;
    }

    public boolean removeItem(int position) {
        boolean ret = false;
        // Only a valid index removes anything and triggers a redraw. The boolean tells the caller
        // whether that happened.
        if (this.items != null && position >= 0 && position < this.items.size()) {
            this.items.remove(position);
            this.notifyDataSetChanged();
            ret = true;
        }

        return ret;
    }

    public void setItems(List<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Prefers the cached tag and falls back to findViewById, so unlike the image helpers it also
     * works on views that were never cached.
     */
    public void setViewVisibility(View container, @IdRes int viewId, int visibility) {
        if (container != null && viewId > 0) {
            View view = (View)container.getTag(viewId);
            if (view != null) {
                view.setVisibility(visibility);
            } else {
                view = container.findViewById(viewId);
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        }

    }

    /**
     * The cached view decides the behaviour: a TextView shows data as text, and an ImageView
     * treats data as an image source after the image folder has been created.
     */
    public final void loadImage(View container, int viewId, String data) {
        if (container != null && data != null && viewId > 0) {
            View view = (View)container.getTag(viewId);
            if (view instanceof TextView) {
                ((TextView)view).setText(data);
            } else if (view instanceof ImageView) {
                FileUtils.mkdirs(AppConstants.IMAGE_FOLDER);
                ImageLoadHelper.loadImage(this.context, (ImageView)view, data, -1, AppConstants.IMAGE_FOLDER, false);
            }
        }

    }

    public final void loadImageUrl(View container, int viewId, String imageUrl) {
        this.loadImageFromPath(container, viewId, (String)null, imageUrl, AppConstants.IMAGE_FOLDER);
    }

    public final void loadRemoteImage(View container, int viewId, String imageUrl) {
        this.loadImageFromPath(container, viewId, (String)null, imageUrl, AppConstants.REMOTE_IMAGE_FOLDER);
    }

    public final void loadImageWithFilename(View container, int viewId, String fileName, String imageUrl) {
        this.loadImageFromPath(container, viewId, fileName, imageUrl, AppConstants.IMAGE_FOLDER);
    }

    /**
     * The cached tag is cast to ImageView, so it must hold one. The three wrappers above pass a
     * null fileName and differ only in the target folder.
     */
    public final void loadImageFromPath(View container, int viewId, String fileName, String imageUrl, String folder) {
        if (container != null && imageUrl != null && folder != null && viewId > 0) {
            ImageView imageView = (ImageView)container.getTag(viewId);
            if (imageView != null) {
                FileUtils.mkdirs(folder);
                ImageLoadHelper.loadImageWithFileName(this.context, imageView, fileName, imageUrl, -1, folder, false);
            }
        }

    }

    // Always targets the view cached under R.id.icon, whatever viewId is passed.
    public final void loadImageWithListener(View container, int viewId, String fileName, String imageUrl, ContactsAsyncHelper.OnImageLoadCompleteListener listener) {
        // The tag is cast without a type check, so the icon view cached on the row must be an
        // ImageView.
        View view = (View)container.getTag(R.id.icon);
        ImageLoadHelper.loadImageWithListener(this.context, listener, (ImageView)view, CloudFileUtils.buildFileName(imageUrl, fileName), imageUrl, R.color.light_grey, AppConstants.IMAGE_FOLDER, false, 90000);
    }

    /**
     * Only an ImageView cached under viewId is loaded; a missing tag or a userName of null makes
     * this a no-op.
     */
    public final void loadAvatar(View container, int viewId, String userName, String avatar) {
        if (container != null && userName != null && viewId > 0) {
            View view = (View)container.getTag(viewId);
            if (view instanceof ImageView) {
                ContactsAsyncHelper.loadUserAvatar(this.context, userName, (ImageView)view, avatar);
            }
        }

    }

    public final void loadContactImage(View container, int viewId, CallerInfo info) {
        if (container != null && info != null) {
            // Unlike its siblings this does not check viewId, and the cast requires the cached tag
            // to be an ImageView.
            ImageView imageView = (ImageView)container.getTag(viewId);
            if (imageView != null) {
                ContactsAsyncHelper.loadContactPhoto(this.context, imageView, info);
            }
        }

    }

    public final void setImageResId(View container, int viewId, int resId) {
        // A resId of 0 or below is ignored, leaving the current image in place.
        if (container != null && viewId > 0 && resId > 0) {
            ImageView imageView = (ImageView)container.getTag(viewId);
            if (imageView != null) {
                imageView.setImageResource(resId);
            }
        }

    }

    /**
     * Looks the view up on each call instead of reading a cached tag. An ImageView receives the
     * text as an image source stored in IMAGE_CACHE_FOLDER.
     */
    public final void bindText(View container, int viewId, String text) {
        if (container != null && text != null && viewId > 0) {
            View view = container.findViewById(viewId);
            if (view instanceof TextView) {
                ((TextView)view).setText(text);
            } else if (view instanceof ImageView) {
                ImageLoadHelper.loadImage(this.context, (ImageView)view, text, -1, AppConstants.IMAGE_CACHE_FOLDER, false);
            }
        }

    }
}
