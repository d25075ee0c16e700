/*
 * Describes one homework submission item: local path, upload url and metadata, plus remote audio,
 * image and video addresses. The image list and the video field hold further HomeworkBean objects,
 * so one submission can nest its media items.
 */
package com.daldaren.yuntongxun.sdk.ui.edu;

import com.daldaren.component.commonlib.api.VideoMessage;

import java.util.ArrayList;

/**
 * 作业提交bean
 */
public class HomeworkBean {
    public String name;
    public String lot;
    public String guid;
    public String id;
    public String log;
    public String address;
    public String duration;
    public int size;
    /**
     * 本地路径
     */
    public String path;
    public String url;


    /**音频远程地址*/
    private String audioUrl;

    /**图片远程地址集合*/
    private ArrayList<String> imageUrl;

    /**视频文件实体*/
    public VideoMessage videoMessage;

    /**远程视频地址*/
    public String remoteUrl;

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setImageUrl(ArrayList<String> imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public ArrayList<HomeworkBean> image;
    public void setImage(ArrayList<HomeworkBean> image){
        this.image = image;
    }
    public void setVideo(HomeworkBean video){
        this.video = video;
    }
    /**
     * 视频参数
     */
    public HomeworkBean video;

    /**
     * Sets only guid and url; all other fields keep their defaults of null or 0.
     */
    public HomeworkBean(String guid, String url) {
        this.guid = guid;
        this.url = url;
    }
    public HomeworkBean() {
    }
}
