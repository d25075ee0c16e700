package com.daldaren.clouddisk.api;

/**
 * Body of a cloud disk file search, sent as JSON by CloudSearchClient.
 */
public class SearchBean {
    private String keyWord;
    // Months back from now to search; null searches all
    private Integer monthRange;
    // Id of the last file of the previous page; empty for the first page
    private String maxId;

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setMonthRange(Integer monthRange) {
        this.monthRange = monthRange;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }
}
