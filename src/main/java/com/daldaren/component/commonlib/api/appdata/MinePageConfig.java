package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.ArrayList;

/** The Mine page's content block of the product config: its menu entries and their layout. */
public class MinePageConfig implements IGsonEntity {

    public ArrayList<PageMenuConfig> items;

    /** true: the entries as a grid, false: as a list. */
    public boolean grid;

    public ArrayList<PageMenuConfig> getItems() {
        return items;
    }

    public boolean isGrid() {
        return grid;
    }
}
