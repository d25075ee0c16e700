package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

public class DiskRecentSendFile {


	public static class Response implements IGsonEntity {

		public String id;

		public String url;

	}

	/**
	 * Parses a single sent file's id and url; may be null on bad input.
	 */
	public static Response parseResponse(String json) {
		return JsonUtils.fromJson(json, Response.class);
	}

}
