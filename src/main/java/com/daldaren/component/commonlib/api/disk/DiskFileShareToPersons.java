package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.List;

public class DiskFileShareToPersons {

	/**
	 * Largest number of targets one share request should carry; the default batch uses the smaller
	 * size.
	 */
	public static final int MAX_BATCH_SIZE = 100;

	public static final int SMALL_BATCH_SIZE = 10;

	/**
	 * 默认批量发送数量
	 */
	public static final int DEFAULT_BATCH_SIZE = SMALL_BATCH_SIZE;

	public static class Request implements IGsonEntity {
		public List<String> ids;
		public List<String> usernames;
		public List<String> groupIds;
	}

}
