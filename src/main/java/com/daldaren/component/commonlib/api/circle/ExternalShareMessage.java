package com.daldaren.component.commonlib.api.circle;

/**
 * What another app shared into this one (ExternalShareManager.parseShareMessage): the kind of
 * content, its text and title (the subject), a link with its preview image, and local files.
 */
public class ExternalShareMessage implements java.io.Serializable {
    private ExternalShareContentType contentType = ExternalShareContentType.OTHER_FILE;
    private String text;
    private String title;
    private String url;
    private String imageUrl;
    private String[] imageUris;
    private String filePath;
    private String summary;
    private String comment;
    private boolean needToolbar = true;
    private boolean enablePulldownRefresh = true;

    public ExternalShareContentType getContentType() {
        return contentType;
    }

    public void setContentType(ExternalShareContentType contentType) {
        this.contentType = contentType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** The body shown under the title: the text. */
    public String getContent() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The share subject: the title. */
    public String getSubject() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The shared link: the url. */
    public String getLink() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String[] getImageUris() {
        return imageUris;
    }

    public void setImageUris(String[] imageUris) {
        this.imageUris = imageUris;
    }

    /** The first shared file, or the link's preview image when no file was shared. */
    public String getImagePath() {
        return imageUris != null && imageUris.length > 0 ? imageUris[0] : imageUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDescription() {
        return summary != null ? summary : text;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean getNeedToolbar() {
        return needToolbar;
    }

    public void setNeedToolbar(boolean needToolbar) {
        this.needToolbar = needToolbar;
    }

    public boolean getEnablePulldownRefresh() {
        return enablePulldownRefresh;
    }

    public void setEnablePulldownRefresh(boolean enablePulldownRefresh) {
        this.enablePulldownRefresh = enablePulldownRefresh;
    }
}
