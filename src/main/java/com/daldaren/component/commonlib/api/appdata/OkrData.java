package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * The OKR web tab of the daily reports: the page it opens.
 */
public class OkrData implements IGsonEntity {
    public String url;

    public String getUrl() {
        return url;
    }
}
