package com.daldaren.component.commonlib.api.disk;

/** Request body of the recent-disk remove call (ApiUrls.getDiskRemoveUrl), posted as JSON. */
public class RemoveRecentBean {
}
