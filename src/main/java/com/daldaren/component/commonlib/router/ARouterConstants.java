package com.daldaren.component.commonlib.router;

/**
 * Values passed between the cloud-disk pages through ARouter extras ("entrance", "MODE").
 */
public class ARouterConstants {

    /** Where a file page was opened from; decides which list/endpoint the page uses. */
    public enum Entrance {
        CLOUD,
        SECRET_CLOUD,
        RECENT,
        SHARE,
        SHARE_TO_ME,
        MESSAGE,
        EXTERNAL_APP,
        WEB_PREVIEW
    }

    /** How a file list behaves: open files, edit them, or pick one or several. */
    public enum Mode {
        BROWSER,
        EDIT,
        PICK,
        PICK_SINGLE
    }
}
