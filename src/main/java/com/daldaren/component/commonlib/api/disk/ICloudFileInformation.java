package com.daldaren.component.commonlib.api.disk;

import android.content.Context;
import android.os.Parcelable;

/**
 * 云盘文件信息接口
 *
 */
public interface ICloudFileInformation extends Parcelable {
	/**
	 * Value that getOwner returns when an item has no owner; all three disk list responses return
	 * it.
	 */
	static final int NO_OWNER = 0;
	long getOffset();
	long getMonth();
	String getId();
	
	String getDisplayName(final Context context);
	String getUrl(final Context context);
	String getDescription(final Context context);
	String getFrom(final Context context);
	int getOwner();
	int getType();
	int getSize();
	String getSecretKey();
}
