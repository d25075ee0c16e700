package com.daldaren.imagepicker.photoeditor.core;

/**
 * 描述：图像编辑模式
 */
public enum IMGMode {
    /**
     * Editing modes; NONE means no tool is active.
     */
    NONE,//无模式
    DOODLE,//涂鸦
    MOSAIC,//马赛克
    CLIP,//裁剪
}
