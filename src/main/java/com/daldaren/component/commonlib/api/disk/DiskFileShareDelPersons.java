package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.List;

public class DiskFileShareDelPersons {

	/**
	 * Upper bound on how many usernames one removal request should carry.
	 */
	public static final int MAX_PERSONS = 100;

	public static class Request implements IGsonEntity {
		public String id;
		public List<String> usernames;
		public long month;

	}

}
