package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

public class DiskReceiveFile {

	public static class Request implements IGsonEntity {
		/**
		 * Boxed Long array, so Gson writes it as a JSON array of numbers.
		 */
		public Long[] ids;
	}

}
