/*
 * Base activity for the image editor screen. onCreate asks the subclass for a bitmap, then
 * inflates the layout, binds the views and shows the image; a null bitmap ends the activity
 * instead. Toolbar clicks are routed by view id to abstract hooks such as setMode, undo and the
 * clip actions. Color changes go to onColorChanged. The text input dialog is created once and
 * hides the primary toolbar while it is shown. updateModeView syncs the mode radio buttons and the
 * secondary toolbar with the canvas's current mode.
 */
package com.daldaren.imagepicker.photoeditor;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ViewSwitcher;

import com.daldaren.imagepicker.R;
import com.daldaren.imagepicker.photoeditor.core.IMGMode;
import com.daldaren.imagepicker.photoeditor.view.IMGColorGroup;
import com.daldaren.imagepicker.photoeditor.view.IMGView;

import app.module.imagepicker.editor.InputDialog;
import app.module.imagepicker.editor.event.IMessageEventObserver;

/**
 * 所有编辑界面都要继承该基类：
 * 完成了大部分基础工作
 */
public abstract class IMGEditBaseActivity extends Activity implements View.OnClickListener,
        InputDialog.OnResultListener, RadioGroup.OnCheckedChangeListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    // 页面索引辅助（分清主次页面）
    public static final int INVALID_INDEX = -1;

    /**
     * Child indices of opSwitcher, passed to setOpPage.
     */
    public static final int DOODLE_PAGE = 0;
    public static final int MOSAIC_PAGE = 1;

    /**
     * Child indices of opSubSwitcher, passed to setOpSubPage; updateModeView uses 0 for doodle and
     * 1 for mosaic.
     */
    public static final int DOODLE_SUB_PAGE = 0;
    public static final int MOSAIC_SUB_PAGE = 1;

    private ViewSwitcher opSwitcher;            // 一级工具栏切换开关
    private ViewSwitcher opSubSwitcher;         // 二级...
    private View subOpLayout;                   // 子工具栏布局

    public IMGView imageCanvas;                 // 编辑区域
    private RadioGroup modeGroup;               // 涂鸦，马赛克...
    private IMGColorGroup colorGroup;           // 颜色...

    private InputDialog inputDialog;            // 输入文本弹窗

    // 载入图像
    public abstract Bitmap loadBitmap();

    // 图像准备完毕时
    public void onImageReady() {
    }

    // 初始化控件引用
    private void initViews() {
        // Runs only after setContentView in onCreate; these fields stay null when the bitmap fails
        // to load.
        imageCanvas = (IMGView) findViewById(R.id.image_canvas);

        modeGroup = (RadioGroup) findViewById(R.id.rg_modes);
        opSwitcher = (ViewSwitcher) findViewById(R.id.vs_op);
        opSubSwitcher = (ViewSwitcher) findViewById(R.id.vs_op_sub);

        colorGroup = (IMGColorGroup) findViewById(R.id.cg_colors);
        colorGroup.setOnCheckedChangeListener(this);
        // Pushes the initially checked color to the subclass before any user change. This happens
        // before the bitmap is set on imageCanvas.
        onColorChanged(colorGroup.getCheckColor());

        subOpLayout = findViewById(R.id.layout_op_sub);
    }

    public abstract void onColorChanged(int color);

    // 对话框弹出时...
    @Override
    public void onShow(DialogInterface dialog) {
        // Hides the primary toolbar while the text dialog is up; onDismiss shows it again.
        opSwitcher.setVisibility(View.GONE);
    }

    // 弹窗结束后...
    @Override
    public void onDismiss(DialogInterface dialog) {
        opSwitcher.setVisibility(View.VISIBLE);
    }

    // 颜色改变事件...
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ignores checkedId and reads the color from the group, so subclasses always get a color
        // value rather than a view id.
        onColorChanged(colorGroup.getCheckColor());
    }

    // 点击触发...
    @Override
    public void onClick(View v) {
        // Each id is mapped to exactly one action; clicks on any other view do nothing.
        int vId = v.getId();
        if (vId == R.id.rb_doodle) {
            setMode(IMGMode.DOODLE);
        } else if (vId == R.id.btn_text) {
            showTextDialog();
        } else if (vId == R.id.rb_mosaic) {
            setMode(IMGMode.MOSAIC);
        } else if (vId == R.id.btn_clip) {
            setMode(IMGMode.CLIP);
        } else if (vId == R.id.btn_undo) {
            undo();
        } else if (vId == R.id.tv_done) {
            onDone();
        } else if (vId == R.id.tv_cancel) {
            onCancel();
        } else if (vId == R.id.ib_clip_cancel) {
            cancelClip();
        } else if (vId == R.id.ib_clip_done) {
            applyClip();
        } else if (vId == R.id.tv_clip_reset) {
            resetClip();
        } else if (vId == R.id.ib_clip_rotate) {
            rotateClip();
        }
    }

    // 设置涂鸦、剪裁、马赛克
    public abstract void setMode(IMGMode mode);

    public abstract void undo();

    public abstract void onDone();

    public abstract void onCancel();

    public abstract void resetClip();

    public abstract void rotateClip();

    public abstract void applyClip();

    public abstract void cancelClip();

    // 文本弹窗
    public void showTextDialog() {
        // Created lazily on first use and then reused, so the show and dismiss listeners are
        // attached only once.
        if (inputDialog == null) {
            inputDialog = new InputDialog(this, this);
            inputDialog.setOnShowListener(this);
            inputDialog.setOnDismissListener(this);
        }
        inputDialog.show();
    }

    // 文本弹窗的结果回调
    @Override
    public abstract void onResult(IMessageEventObserver messageEventObserver);

    /**
     * A negative index such as INVALID_INDEX is ignored, and the switcher keeps its current child.
     */
    public void setOpPage(int index) {
        if (index >= 0) {
            opSwitcher.setDisplayedChild(index);
        }
    }

    // 二级...
    public void setOpSubPage(int index) {
        // A negative index hides the whole secondary toolbar; otherwise it selects the child and
        // makes the toolbar visible. For example, NONE mode passes -1 and hides it.
        if (index < 0) {
            subOpLayout.setVisibility(View.GONE);
        } else {
            opSubSwitcher.setDisplayedChild(index);
            subOpLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bitmap is loaded before any layout is inflated; if it is null the activity finishes
        // without creating views or calling onImageReady.
        Bitmap input = loadBitmap();
        if (input != null) {
            setContentView(R.layout.image_edit_activity);
            initViews();
            imageCanvas.setImageBitmap(input);
            onImageReady();
        } else {
            finish();
        }
    }

    // 更新view
    public void updateModeView() {
        // Only DOODLE, MOSAIC and NONE are handled. In CLIP mode, the radio group and the
        // secondary toolbar stay as they were.
        IMGMode mode = imageCanvas.getMode();
        switch (mode) {
            case DOODLE:
                modeGroup.check(R.id.rb_doodle);
                setOpSubPage(DOODLE_SUB_PAGE);
                break;
            case MOSAIC:
                modeGroup.check(R.id.rb_mosaic);
                setOpSubPage(MOSAIC_SUB_PAGE);
                break;
            case NONE:
                modeGroup.clearCheck();
                setOpSubPage(INVALID_INDEX);
                break;
        }
    }
}
