package com.daldaren.component.commonlib.api.disk;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import java.util.List;

public class DiskRemoveFiles {

	public static class Request implements IGsonEntity {
		/**
		 * months goes along with ids, one month per file id.
		 */
		public List<String> ids;
		public List<Long> months;
	}

}
