package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.JsonUtils;

import java.util.List;

public class DiskRecentSendCloudFile {

	public static final int PAGE_SIZE = 10;


	public static class Request implements IGsonEntity {
		public List<String> urls;

		/**
		 * Boxed Boolean, so Gson leaves it out of the JSON when it is null.
		 */
		public Boolean needSave;

		public String receiver;

		/** The batch of urls of one send request (Disk.sendFile sends urls in batches). */
		public List<String> url;

	}

	public static class Response implements IGsonEntity {
		public List<String> urls;

		/**
		 * Expiry of the returned urls, as sent by the server.
		 */
		public long expires;
	}

	public static Response parseResponse(String json) {
		return JsonUtils.fromJson(json, Response.class);
	}
}
