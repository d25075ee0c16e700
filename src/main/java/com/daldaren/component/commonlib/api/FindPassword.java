/*
 * Holds a nested request model carrying a key and a username string.
 */
package com.daldaren.component.commonlib.api;

import app.panel.PanelItemTag;

public class FindPassword {

    public static class Request implements PanelItemTag {
        public String key;
        public String username;
    }
}
