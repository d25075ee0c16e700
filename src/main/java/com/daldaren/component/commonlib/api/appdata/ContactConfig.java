package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.ArrayList;

/**
 * The content JSON of a contacts page config: its layout entries.
 */
public class ContactConfig implements IGsonEntity {
    public ArrayList<PageContentConfig> content;

    public ArrayList<PageContentConfig> getContent() {
        return content;
    }
}
