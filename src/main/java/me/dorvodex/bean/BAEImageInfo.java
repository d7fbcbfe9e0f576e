/*
 * Plain data holder for an image entry that can be written to and read from a Parcel.
 * writeToParcel and the private Parcel constructor handle the nine string fields in the same fixed
 * order, and CREATOR is what the platform calls to rebuild an instance. The getters and setters
 * just read and write those fields.
 */
package me.dorvodex.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the category and recommendation lists (NetworkUtils.getImageInfos): big picture
 * URL, text, name, small picture, spare fields, type ("gif" or a still type) and the like and
 * comment counts as text. Parcelable, since it travels in Intents and parcelable array lists.
 */
public class BAEImageInfo implements Parcelable {
	private String imageBigUrl;
	private String imageContent;
	private String imageName;
	private String imageSmallUrl;
	/**
	 * The two spare fields are carried through parcelling like the others, so their values survive
	 * being passed between screens.
	 */
	private String imageTemp2;
	private String imageTemp3;
	private String imageType;
	/**
	 * Counts are kept as strings exactly as received, so callers must parse them before doing
	 * arithmetic.
	 */
	private String like;
	private String commentnumber;

	public BAEImageInfo() {
	}

	/**
	 * The read order must match writeToParcel field for field; swapping two lines would silently
	 * swap those fields' values.
	 */
	private BAEImageInfo(Parcel in) {
		imageBigUrl = in.readString();
		imageContent = in.readString();
		imageName = in.readString();
		imageSmallUrl = in.readString();
		imageTemp2 = in.readString();
		imageTemp3 = in.readString();
		imageType = in.readString();
		like = in.readString();
		commentnumber = in.readString();
	}

	/**
	 * The platform looks up this public static field by name when unparcelling, so it must keep
	 * that name.
	 */
	public static final Parcelable.Creator<BAEImageInfo> CREATOR = new Parcelable.Creator<BAEImageInfo>() {
		@Override
		public BAEImageInfo createFromParcel(Parcel in) {
			return new BAEImageInfo(in);
		}

		@Override
		public BAEImageInfo[] newArray(int size) {
			return new BAEImageInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as null strings and come back as null.
		dest.writeString(imageBigUrl);
		dest.writeString(imageContent);
		dest.writeString(imageName);
		dest.writeString(imageSmallUrl);
		dest.writeString(imageTemp2);
		dest.writeString(imageTemp3);
		dest.writeString(imageType);
		dest.writeString(like);
		dest.writeString(commentnumber);
	}

	public String getimageBigUrl() {
		return imageBigUrl;
	}

	public void setimageBigUrl(String imageBigUrl) {
		this.imageBigUrl = imageBigUrl;
	}

	public String getimageContent() {
		return imageContent;
	}

	public void setimageContent(String imageContent) {
		this.imageContent = imageContent;
	}

	public String getimageName() {
		return imageName;
	}

	public void setimageName(String imageName) {
		this.imageName = imageName;
	}

	public String getimageSmallUrl() {
		return imageSmallUrl;
	}

	public void setimageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	public String getimageTemp2() {
		return imageTemp2;
	}

	public void setimageTemp2(String imageTemp2) {
		this.imageTemp2 = imageTemp2;
	}

	public String getimageTemp3() {
		return imageTemp3;
	}

	public void setimageTemp3(String imageTemp3) {
		this.imageTemp3 = imageTemp3;
	}

	public String getimageType() {
		return imageType;
	}

	public void setimageType(String imageType) {
		this.imageType = imageType;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getCommentnumber() {
		return commentnumber;
	}

	public void setCommentnumber(String commentnumber) {
		this.commentnumber = commentnumber;
	}
}
