package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

public class DiskMy {

	public static class Response implements IGsonEntity {
		public long totalSpace;
		public long usedSpace;
		public int videoCount;
		public int docCount;
		public int picCount;
		public long freeSpace;
		public int otherCount;
		public int fileCount;
		public String expireDate;
	}

	/**
	 * Returns whatever JsonUtils.parseObject yields, so callers must handle a null or partly
	 * filled Response.
	 */
	public static Response parseResponse(String json) {
		return JsonUtils.fromJson(json, Response.class);
	}

}
