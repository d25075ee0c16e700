/*
 * Plain mutable holder pairing a number string with two ints, start and end, and no behaviour.
 */
package com.daldaren.component.commonlib.api.at;

import app.panel.PanelItemTag;

public class AtNumber implements PanelItemTag {
    public String number;
    public int start;
    public int end;
}
