/*
 * A Parcelable holder for one search result, made of six strings. The Parcel constructor and
 * writeToParcel move the fields in one fixed order, and CREATOR lets Android rebuild an instance
 * from a Parcel on the receiving side, such as the extras of an Intent.
 */
package me.dorvodex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image search result (SearchActivity, CategoryActivity): picture URL, the page it came from,
 * the set's picture count, the date, and the page title and description as plain text.
 * Parcelable, since search results travel to CategoryActivity in an Intent.
 */
public class TempImageInfo implements Parcelable {
	/**
	 * Every field is a String, including the picture count and the date, so they keep the text
	 * they were read as and may be null.
	 */
	private String imageUrl;
	private String imageHostUrl;
	private String imageNum;
	private String imageTime;
	private String imageTitle;
	private String imageDisc;

	/**
	 * The empty constructor is for callers that fill the fields through the setters.
	 */
	public TempImageInfo() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; if one order changed without the other,
	 * each value would land in the wrong field.
	 */
	private TempImageInfo(Parcel in) {
		imageUrl = in.readString();
		imageHostUrl = in.readString();
		imageNum = in.readString();
		imageTime = in.readString();
		imageTitle = in.readString();
		imageDisc = in.readString();
	}

	/**
	 * Parcelable requires this public static field to rebuild instances; newArray returns an array
	 * whose slots are all null.
	 */
	public static final Parcelable.Creator<TempImageInfo> CREATOR = new Parcelable.Creator<TempImageInfo>() {
		@Override
		public TempImageInfo createFromParcel(Parcel in) {
			return new TempImageInfo(in);
		}

		@Override
		public TempImageInfo[] newArray(int size) {
			return new TempImageInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because the Parcel carries only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeString accepts null and readString returns it again, so a result with fields
		// left unset survives the round trip.
		dest.writeString(imageUrl);
		dest.writeString(imageHostUrl);
		dest.writeString(imageNum);
		dest.writeString(imageTime);
		dest.writeString(imageTitle);
		dest.writeString(imageDisc);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageHostUrl() {
		return imageHostUrl;
	}

	public void setImageHostUrl(String imageHostUrl) {
		this.imageHostUrl = imageHostUrl;
	}

	public String getImageNum() {
		return imageNum;
	}

	public void setImageNum(String imageNum) {
		this.imageNum = imageNum;
	}

	public String getImageTime() {
		return imageTime;
	}

	public void setImageTime(String imageTime) {
		this.imageTime = imageTime;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public String getImageDisc() {
		return imageDisc;
	}

	public void setImageDisc(String imageDisc) {
		this.imageDisc = imageDisc;
	}
}
