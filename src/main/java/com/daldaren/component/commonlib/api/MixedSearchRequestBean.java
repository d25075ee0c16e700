package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * Body of a mixed (contacts, groups, public accounts) search: the keyword, and for the more-results
 * pages the area type ("user", "team", "pa"), the page and the page size. Unset fields are left out.
 */
public class MixedSearchRequestBean implements IGsonEntity {
    private String keyword;
    private String type;
    private Integer page;
    private Integer count;

    public MixedSearchRequestBean(String keyword) {
        this.keyword = keyword;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
