/*
 * Carries an integer code and a text message across Android process or component boundaries via
 * Parcelable.
 */
package com.daldaren.component.commonlib.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class MYEError implements Parcelable {
	/**
	 * Both fields are public and can be changed directly as well as through the setters.
	 */
	public int errorCode;
	public String errorStr;

	public MYEError() {
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorStr() {
		return errorStr;
	}

	public void setErrorCode(int code) {
		this.errorCode = code;
	}

	public void setErrorStr(String errorStr) {
		this.errorStr = errorStr;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(errorCode);
		// Parcel.writeString accepts null, so a null errorStr is restored as null.
		parcel.writeString(errorStr);
	}

	public MYEError(int errorCode, String errorStr){
		this.errorCode = errorCode;
		this.errorStr = errorStr;
	}

	/**
	 * Used by CREATOR to rebuild an instance; reads fields in the order writeToParcel wrote them.
	 */
	public MYEError(Parcel parcel){
		this.errorCode = parcel.readInt();
		this.errorStr = parcel.readString();
	}

	/**
	 * Numeric code constants 1000 through 1007 that callers can place in errorCode.
	 */
	public static class ErrorCodes {
		public static final int ERROR_1000 = 1000;
		public static final int ERROR_1001 = 1001;
		public static final int ERROR_1002 = 1002;
		public static final int ERROR_1003 = 1003;
		public static final int ERROR_1004 = 1004;
		public static final int ERROR_1005 = 1005;
		public static final int ERROR_1006 = 1006;
		public static final int ERROR_1007 = 1007;
	}

	/**
	 * Required public static field the Android framework uses to unmarshal MYEError objects and
	 * arrays of them.
	 */
	public static final Creator<MYEError> CREATOR = new Creator<MYEError>() {
		@Override
		public MYEError createFromParcel(Parcel parcel) {
			return new MYEError(parcel);
		}

		@Override
		public MYEError[] newArray(int i) {
			// Returns an array of length i whose slots are all null.
			return new MYEError[i];
		}
	};
}
