/*
 * A plain data holder for one gallery entry: each field has a getter and a setter that store and
 * return it unchanged, with no checks, so a null string, a zero counter or a negative number
 * passes through exactly as it was given.
 */
package me.dorvodex.bean;

/**
 * One gallery entry as BeautyShowAPI reads it from the server: the small image name (relative to
 * a thumbnail host), title, category, date, MIME type, the counters that updatenumber raises and
 * three spare text fields.
 */
public class ImageInfo {
	/**
	 * Until a setter runs, the int counters hold 0 and the strings hold null, so an entry read
	 * without a field keeps those defaults rather than failing.
	 */
	private int bigImageNumber;
	private String category;
	private int commentnumber;
	private String date;
	/**
	 * Holds only the name as stored, not a full address; a caller must join it to the thumbnail
	 * host before loading it.
	 */
	private String imageSmallUrl;
	private String imageTitle;
	/**
	 * Like the other counters, this holds whatever int it is given; nothing here raises it, caps
	 * it or stops it from going below zero.
	 */
	private int like;
	private String mimeType;
	private int phoneNumber;
	private int settingWallNumber;
	/**
	 * The three spare strings are carried as given; nothing in this class reads, fills or checks
	 * them.
	 */
	private String temp1;
	private String temp2;
	private String temp3;
	private int useNumber;

	public int getBigImageNumber() {
		return bigImageNumber;
	}

	public void setBigImageNumber(int bigImageNumber) {
		this.bigImageNumber = bigImageNumber;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getCommentnumber() {
		return commentnumber;
	}

	public void setCommentnumber(int commentnumber) {
		this.commentnumber = commentnumber;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImageSmallUrl() {
		return imageSmallUrl;
	}

	public void setImageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	public String getImageTitle() {
		return imageTitle;
	}

	public void setImageTitle(String imageTitle) {
		this.imageTitle = imageTitle;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public int getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(int phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public int getSettingWallNumber() {
		return settingWallNumber;
	}

	public void setSettingWallNumber(int settingWallNumber) {
		this.settingWallNumber = settingWallNumber;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public int getUseNumber() {
		return useNumber;
	}

	public void setUseNumber(int useNumber) {
		this.useNumber = useNumber;
	}
}
