/*
 * Lists the kinds of content that can be shared in from outside and groups them through predicate
 * methods. Each kind other than LINK comes as a single and a MULTIPLY_ variant. The predicates
 * cover both variants, except isSingle and isPlainText.
 */
package com.daldaren.component.commonlib.api.circle;

public enum ExternalShareContentType {
    LINK,//网页链接
    TEXT_PLAIN,
    MULTIPLY_TEXT_PLAIN,
    IMAGE,
    MULTIPLY_IMAGES,
    VIDEO,
    MULTIPLY_VIDEOS,
    AUDIO,
    MULTIPLY_AUDIOS,
    OTHER_FILE,
    MULTIPLY_OTHER_FILES;

    public boolean isVideo() {
        if (this == VIDEO || this == MULTIPLY_VIDEOS) {
            return true;
        }
        return false;
    }

    public boolean isAudio() {
        if (this == AUDIO || this == MULTIPLY_AUDIOS) {
            return true;
        }
        return false;
    }

    // 收到普通TEXT_PLAIN类型的文件消息 or  其他文件（非普通的text/plain的文件），或者普通TEXT_PLAIN的多文件消息
    public boolean isFileOrText() {
        if (this == OTHER_FILE || this == MULTIPLY_OTHER_FILES || this == TEXT_PLAIN || this == MULTIPLY_TEXT_PLAIN) {
            return true;
        }
        return false;
    }

    // 收到类型为图片文件（包括多图）的消息
    public boolean isImage() {
        if (this == IMAGE || MULTIPLY_IMAGES == this) {
            return true;
        }
        return false;
    }

    // 视频、音频、文件或文本（不含图片和链接）
    public boolean isMedia() {
        // Covers eight of the eleven constants; only LINK, IMAGE and MULTIPLY_IMAGES return false.
        return isVideo() || isAudio() || isFileOrText();
    }

    public boolean isLink() {
        return this == LINK;
    }

    // 非多文件的消息
    public boolean isSingle() {
        // LINK has no multiple form yet also returns false here, so !isSingle() does not by itself
        // mean a multi-item share.
        if (this == TEXT_PLAIN || this == IMAGE || this == VIDEO || this == AUDIO || this == OTHER_FILE) {
            return true;
        }
        return false;
    }

    public boolean isPlainText() {
        // MULTIPLY_TEXT_PLAIN returns false here, unlike in isFileOrText.
        return this == TEXT_PLAIN;
    }


}
