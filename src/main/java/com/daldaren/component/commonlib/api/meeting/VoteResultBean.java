/*
 * Vote tally: actualTotal is a count stored next to the per-option VoteBean list, and nothing here
 * checks it against the sum of the option totals.
 */
package com.daldaren.component.commonlib.api.meeting;

import app.panel.PanelItemTag;

import java.util.ArrayList;

public class VoteResultBean implements PanelItemTag{

    public int actualTotal;
    public ArrayList<VoteBean> vote;

    public int getActualTotal() {
        return actualTotal;
    }

    public ArrayList<VoteBean> getVote() {
        return vote;
    }

    public void setActualTotal(int actualTotal) {
        this.actualTotal = actualTotal;
    }

    public void setVote(ArrayList<VoteBean> vote) {
        this.vote = vote;
    }
}
