package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class DiskShareFile {

	public static class Request implements IGsonEntity {
		/**
		 * File ids to share, sent as a JSON array.
		 */
		public Long[] ids;

		public String[] usernames;
	}

}
