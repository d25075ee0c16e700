package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * The content JSON of the daily-report page config: its optional OKR web tab.
 */
public class WorkDailyConfig implements IGsonEntity {
    public OkrData okr;

    public OkrData getOkr() {
        return okr;
    }
}
