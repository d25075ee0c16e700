/*
 * One vote option and the number of votes counted for it, used as an entry in VoteResultBean's
 * vote list.
 */
package com.daldaren.component.commonlib.api.meeting;

import app.panel.PanelItemTag;

public class VoteBean implements PanelItemTag{

    public String option;
    public int total;

    public String getOption() {
        return option;
    }

    public int getTotal() {
        return total;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
