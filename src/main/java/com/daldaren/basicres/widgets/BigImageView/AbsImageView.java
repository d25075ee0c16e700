/*
 * Shows a large image that can be panned and zoomed, built on SubsamplingScaleImageView. Each
 * image setter that knows the image size first computes a minimum scale that fits the image width
 * to the screen width, then passes an ImageSource to the inherited loader. setImageWithPreview
 * also attaches the original's dimensions so that a smaller preview can be drawn while the
 * original loads. Touches go first to the inherited pan and zoom handling and then to a gesture
 * detector, which reports confirmed single taps to the stored click listener.
 */
package com.daldaren.basicres.widgets.BigImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;

import app.util.AppLog;
import app.util.DeviceUtils;

public class AbsImageView extends SubsamplingScaleImageView {
    private static final String TAG = "AbsImageView";
    /**
     * Kept here instead of being handed to View, because setOnClickListener is overridden. Only
     * confirmed single taps reach it, so a tap that is followed by a second tap does not.
     */
    private OnClickListener clickListener;

    public AbsImageView(Context context) {
        this(context,null);
    }


    public AbsImageView(Context context, AttributeSet attr) {
        super(context,attr);
        initDefaults();
    }

    // 单击监听，需要自己实现
    public GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (clickListener != null) {
                // The listener receives null as its view argument, not this view.
                clickListener.onClick(null);
            }
            return super.onSingleTapConfirmed(e);
        }
    });

    /**
     * 初始化基本配置
     */
    private void initDefaults(){
        // 设置方向
        this.setOrientation(ORIENTATION_USE_EXIF);
        // 设置最小缩放类型
        this.setMinimumScaleType(SCALE_TYPE_CUSTOM);
        // 设置最大值
        this.setMaxScale(20F);
    }

    /**
     * 设置最小值
     * @param size 图片尺寸
     */
    private void setMinScale(HttpMessageUtils.ImageSize2 size){
        // 按屏幕宽度缩放
        float min = (float) DeviceUtils.getScreenWidth() / size.getWidth();
        // Resolves to the inherited float overload, not this private method, because the argument
        // is a float. Example: a screen width of 1080 and an image width of 540 give a minimum
        // scale of 2.0.
        this.setMinScale(min);
        // 如果高还是大于屏幕高度
        if (min * size.getHeight() > DeviceUtils.getScreenHeight()){
            // Continuing the example, an image height of 2000 becomes 4000 at scale 2.0. When that
            // exceeds the screen height the START type is chosen; otherwise the custom minimum set
            // above applies.
            this.setMinimumScaleType(SCALE_TYPE_START);
        } else {
            this.setMinimumScaleType(SCALE_TYPE_CUSTOM);
        }
    }

    /**
     * 设置点击监听
     * @param li 监听器
     */
    @Override
    public void setOnClickListener(View.OnClickListener li) {
        // Replaces any earlier listener. View's own click handling is bypassed, so the listener
        // fires only from the gesture detector.
        clickListener = li;
    }

    /**
     * 还原缩放
     */
    public void reset() {
        resetScaleAndCenter();
    }

    /**
     * 设置图片
     * @param path 路径
     */
    public void setImage(String path) {
        // The size is read from the path before loading starts, so the minimum scale is already
        // set when the image arrives.
        HttpMessageUtils.ImageSize2 size = HttpMessageUtils.getImageSize(path);
        setMinScale(size);
        ImageSource ss = ImageSource.uri(path);
        setImage(ss);
    }

    /**
     * 设置图片
     * @param bitmap 位图
     */
    public void setImage(Bitmap bitmap) {
        HttpMessageUtils.ImageSize2 size = new HttpMessageUtils.ImageSize2(bitmap.getWidth(), bitmap.getHeight());
        setMinScale(size);
        // bitmap
        ImageSource ss = ImageSource.bitmap(bitmap);
        setImage(ss);
    }

    /**
     * 设置图片
     * @param resId  资源文件ID
     */
    public void setImage(int resId) {
        // No size is known here, so the minimum scale settings left by the previous image or by
        // initDefaults stay in effect.
        ImageSource ss = ImageSource.resource(resId);
        setImage(ss);
    }

    /**
     * 查看原图
     * @param orginalPath 原图路径
     * @param previewPath 缩略图路径
     */
    public void setImageWithPreview(String orginalPath, String previewPath){
        // original path cannot be null.
        if (TextUtils.isEmpty(orginalPath)){
            AppLog.e2(TAG,"orginal Image cannot be null");
            return;
        }
        // original path cannot be used unless dimensions are provided for the main image

        HttpMessageUtils.ImageSize2 size = HttpMessageUtils.getImageSize(orginalPath);

        boolean dimensionsException = false;
        // Both width and height must be positive. A zero or negative value in either one stops the
        // load, and the only effect is a log entry.
        if (!(size.getHeight()>0 && size.getWidth()>0)){
            dimensionsException = true;
        }
        if (dimensionsException){
            AppLog.e2(TAG,"orginal Image cannot be used unless dimensions are provided for the main image");
            return;
        }

        ImageSource originalSs = ImageSource.uri(orginalPath);
        originalSs.dimensions(size.getWidth(),size.getHeight());

        if (!TextUtils.isEmpty(previewPath)){
            ImageSource previewSs = ImageSource.uri(previewPath);
            // The preview is given the original's dimensions, not its own.
            previewSs.dimensions(size.getWidth(),size.getHeight());
            setMinScale(size);
            // The initial state is scale 0 centred on point (0,0), with EXIF orientation.
            setImage(originalSs,previewSs,new ImageViewState(0,new PointF(0,0),ORIENTATION_USE_EXIF));
        } else{
            setMinScale(size);
            setImage(originalSs);
        }

    }



    /**
     * 触摸事件
     * @param event 事件
     * @return true
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        super.onTouchEvent(event);
        // The inherited handler sees the event first, and the detector then gets the same event,
        // so taps are detected alongside pan and zoom. Returning true keeps this view receiving
        // the rest of every gesture.
        gestureDetector.onTouchEvent(event);
        return true;
    }


}
