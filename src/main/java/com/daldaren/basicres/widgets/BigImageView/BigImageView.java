/*
 * Hosts one AbsImageView inside a FrameLayout and forwards image loading, scale reset and click
 * registration to it. Callers work with this container, while the inner view does all drawing and
 * gesture handling.
 */
package com.daldaren.basicres.widgets.BigImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * 大图片显示区域
 */
public class BigImageView extends FrameLayout {

    private AbsImageView imageView;

    public BigImageView(@NonNull Context context) {
        this(context,null);
    }

    public BigImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        // The attributes given to this container are passed on to the inner view as well.
        imageView = new AbsImageView(context,attrs);
        this.addView(imageView);
    }

    /**
     * 恢复缩放
     */
    public void reset(){
        imageView.reset();
    }

    /**
     * 设置图片
     * @param path 图片路径
     */
    public void setImage(String path) {
        imageView.setImage(path);
    }

    /**
     * 设置图片
     * @param bitmap 图片对象
     */
    public void setImage(Bitmap bitmap){
        imageView.setImage(bitmap);
    }

    /**
     * 设置图片
     * @param resId 图片资源ID
     */
    public void setImage(int resId){
        imageView.setImage(resId);
    }

    /**
     * 设置原图及预览图
     * @param orginalPath 原图路径
     * @param previewPath 预览路径
     */
    public void setImageWithPreview(String orginalPath, String previewPath) {
        imageView.setImageWithPreview(orginalPath,previewPath);
    }

    /**
     * 完成View的构建
     */
    @Override
    public void onFinishInflate(){
        // Only defers to FrameLayout, because the inner view was already added in the constructor.
        super.onFinishInflate();
    }

    /**
     * 设置点击事件
     * @param l 点击监听器
     */
    @Override
    public void setOnClickListener(View.OnClickListener l){
        // The listener goes to the inner view, so this container has none of its own. Clicks
        // arrive only as confirmed single taps on the image.
        imageView.setOnClickListener(l);
    }
}
