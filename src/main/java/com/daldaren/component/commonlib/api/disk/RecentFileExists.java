package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/** Check whether a file is already among the recent files. */
public class RecentFileExists {

    public static class Request implements IGsonEntity {
    }
}
