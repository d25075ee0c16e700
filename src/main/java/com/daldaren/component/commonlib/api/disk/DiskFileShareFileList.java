package com.daldaren.component.commonlib.api.disk;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import com.daldaren.component.commonlib.interfaces.IGsonEntity;
import app.util.FileUtils;
import app.util.JsonUtils;
import app.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DiskFileShareFileList {

	public static class Request implements IGsonEntity {
		public String maxId;
		public Integer requestCount;
		public Integer type;
	}

	public static class Response implements IGsonEntity, ICloudFileInformation {

		public String id;
		/**
		 * offset and month start at -1 so an item whose JSON lacks them can be told apart from a
		 * real zero.
		 */
		public long offset = -1;
		public long month = -1;
		public long time;
		public String name;
		public String url;
		public int size;
		public int type;

		public Response() {}

		/**
		 * Rebuilds items passed through a Parcel; the constructor must read fields in the same
		 * order that writeToParcel writes them.
		 */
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
			size = in.readInt();
			type = in.readInt();
		}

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

		/**
		 * These items never report an owner, and never expose a secret key.
		 */
		@Override
		public int getOwner() {
			return ICloudFileInformation.NO_OWNER;
		}

		@Override
		public String getSecretKey() {
			return null;
		}

		/**
		 * The description shows only the formatted size; the share time is shown as the from line.
		 */
		@Override
		public String getDescription(Context context) {
			return FileUtils.formatFileSize(size);
		}

		@Override
		public String getFrom(Context context) {
			return TimeUtils.formatYearMonthDayTime(time);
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
	 * Gson needs the TypeToken to produce Response elements in the list.
	 */
	public static List<Response> parseResponses(String json) {
		Type type = new TypeToken<ArrayList<Response>>() {}.getType();
		return JsonUtils.fromJson(json, type);
	}

}
