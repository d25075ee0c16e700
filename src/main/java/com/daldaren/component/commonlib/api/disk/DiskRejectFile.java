package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class DiskRejectFile {

	public static class Request implements IGsonEntity {
		/**
		 * Ids of the shared files being rejected.
		 */
		public Long[] ids;
	}
}
