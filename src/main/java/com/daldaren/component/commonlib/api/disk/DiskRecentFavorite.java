package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.util.List;

public class DiskRecentFavorite {

	/**
	 * Number of entries fetched per page.
	 */
	public static final int PAGE_SIZE = 10;

	public static class Request implements IGsonEntity {
		public List<String> urls;
	}

	public static class Response implements IGsonEntity {
		public List<String> urls;
	}

	public static Response parseResponse(String json) {
		return JsonUtils.fromJson(json, Response.class);
	}
}
