/*
 * Stores image records (big and small image URL and path plus a date string) in the database from
 * DbCreator.getLogOutDb(), keyed by the big-image URL. Each static helper fetches that database
 * first. When it is null the helper does nothing, and the read helpers return null, so callers
 * must handle a null list or record. setSaveImageInfo works as an upsert: it looks the key up,
 * then updates or inserts.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class SaveImageInfo {

	public String getImageBigUrl() {
		return imageBigUrl;
	}

	public void setImageBigUrl(String imageBigUrl) {
		this.imageBigUrl = imageBigUrl;
	}

	public String getImageBigPath() {
		return imageBigPath;
	}

	public void setImageBigPath(String imageBigPath) {
		this.imageBigPath = imageBigPath;
	}

	public String getImageSmallUrl() {
		return imageSmallUrl;
	}

	public void setImageSmallUrl(String imageSmallUrl) {
		this.imageSmallUrl = imageSmallUrl;
	}

	public String getImageSmallPath() {
		return imageSmallPath;
	}

	public void setImageSmallPath(String imageSmallPath) {
		this.imageSmallPath = imageSmallPath;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	/**
	 * The big-image URL is the primary key, so saving, deleting and single lookups all address a
	 * record by this value.
	 */
	@Id(column = "imageBigUrl")
	private String imageBigUrl;
	private String imageBigPath;
	private String imageSmallUrl;
	private String imageSmallPath;
	private String Date;

	/**
	 * The lookup is needed because insert and update are separate calls; saving twice with the
	 * same imageBigUrl overwrites the earlier record's fields instead of adding a second one.
	 */
	public static void setSaveImageInfo(SaveImageInfo info) {

		OODatabase database = DbCreator.getLogOutDb();
		if (database != null) {
			SaveImageInfo dataInfo = database.findById(info.imageBigUrl,
					SaveImageInfo.class);
			if (dataInfo != null) {
				database.update(info);
			} else {
				database.insert(info);

			}
		}
	}

	/**
	 * Removes every stored SaveImageInfo record in one call.
	 */
	public static void clean() {
		OODatabase database = DbCreator.getLogOutDb();
		if (database != null) {
			database.clean(SaveImageInfo.class);
		}

	}

	public static void deleteSaveImageInfo(String imageBigUrl) {
		OODatabase database = DbCreator.getLogOutDb();
		// A null key skips the delete, so nothing is removed.
		if (database != null && imageBigUrl != null)
			database.deleteById(SaveImageInfo.class, imageBigUrl);
	}

	public static List<SaveImageInfo> getAll() {

		List<SaveImageInfo> list = null;
		OODatabase database = DbCreator.getLogOutDb();
		if (database != null) {
			list = database.findAll(SaveImageInfo.class);
		}

		return list;
	}

	public static List<SaveImageInfo> getAllByType(String type) {

		List<SaveImageInfo> list = null;
		OODatabase database = DbCreator.getLogOutDb();
		if (database != null) {
			// escape quotes so the value cannot break out of the SQL literal
			String safeType = type == null ? null : type.replace("'", "''");
			// For a type value of a'b the filter becomes type = 'a''b'.
			list = database.findListByWhere(SaveImageInfo.class, "type = '"
					+ safeType + "'");
		}

		return list;
	}

	public static SaveImageInfo getSaveImageInfo(String imageBigUrl) {
		SaveImageInfo info = null;

		OODatabase database = DbCreator.getLogOutDb();
		if (database != null) {
			info = database.findById(imageBigUrl, SaveImageInfo.class);
		}

		return info;
	}
}
