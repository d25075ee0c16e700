package com.daldaren.component.commonlib.api.disk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.R;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiskShareToMeFileList {

	public static class Request implements IGsonEntity {
		public String maxId;
		public Integer requestCount;
		public Integer type;
	}

	public static class Response implements IGsonEntity, ICloudFileInformation {

		public String id;
		/**
		 * -1 marks offset and month as absent from the JSON.
		 */
		public long offset = -1;
		public long month = -1;
		public long time;

		public String username;
		public String displayName;
		public String headUrl;

		public String name;
		public String url;
		public int size;
		public int type;

		public Response() {
		}

		public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
			@Override
			public Response createFromParcel(Parcel source) {
				return new Response(source);
			}

			@Override
			public Response[] newArray(int size) {
				return new Response[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeLong(offset);
			dest.writeLong(month);
			dest.writeLong(time);
			dest.writeString(name);
			dest.writeString(url);
			dest.writeString(username);
			dest.writeString(displayName);
			dest.writeString(headUrl);
			dest.writeInt(size);
			dest.writeInt(type);
		}

		public Response(Parcel in) {
			id = in.readString();
			offset = in.readLong();
			month = in.readLong();
			time = in.readLong();
			name = in.readString();
			url = in.readString();
			username = in.readString();
			displayName = in.readString();
			headUrl = in.readString();
			size = in.readInt();
			type = in.readInt();
		}

		/**
		 * Returns the file name, not the sharer's displayName; the sharer appears in getFrom.
		 */
		@Override
		public String getDisplayName(Context context) {
			return name;
		}

		@Override
		public String getId() {
			return id;
		}

		@Override
		public long getOffset() {
			return offset;
		}

		@Override
		public long getMonth() {
			return month;
		}

		@Override
		public String getUrl(Context context) {
			return url;
		}

		@Override
		public int getOwner() {
			return ICloudFileInformation.NO_OWNER;
		}

		@Override
		public String getSecretKey() {
			return null;
		}

		@Override
		public String getDescription(Context context) {
			return FileUtils.formatFileSize(size) + "  " + TimeUtils.formatYearMonthDayTime(time);
		}

		/**
		 * Fills the sharer's displayName into the net_disk_from format string; a null displayName
		 * is printed as the text "null".
		 */
		@Override
		public String getFrom(Context context) {
			return String.format(context.getString(R.string.net_disk_from), displayName);
		}

		@Override
		public int getType() {
			return this.type;
		}

		@Override
		public int getSize() {
			return this.size;
		}
	}

	/**
	 * The TypeToken lets Gson create a list of Response objects.
	 */
	public static List<Response> parseResponses(String json) {
		Type type = new TypeToken<ArrayList<Response>>() {
		}.getType();
		return JsonUtils.fromJson(json, type);
	}

}
