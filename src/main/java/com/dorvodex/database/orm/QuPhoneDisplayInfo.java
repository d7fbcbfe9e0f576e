/*
 * Holds image URLs with a type string in log_out_db, using the URL as the key. Each static method
 * gets a new DbCreator handle and does nothing when it is null, returning null for the queries.
 * setQuPhoneDisplayInfo upserts by URL, getAllByType matches imagetype through a quoted where
 * clause, and the other methods clear, delete by URL, list all or fetch one.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class QuPhoneDisplayInfo {
    @Id(column = "imageUrl")
    private String imageUrl;
    private String imagetype;


    /**
     * @return the imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }
    /**
     * @param imageUrl the imageUrl to set
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * @return the imagetype
     */
    public String getImagetype() {
        return imagetype;
    }
    /**
     * @param imagetype
     * the imagetype to set
     */
    public void setImagetype(String imagetype) {
        this.imagetype = imagetype;
    }
    /**
     * Updates when findById already has this imageUrl, otherwise inserts, so repeated saves of one
     * URL keep one row. A null info throws NullPointerException once the database is open.
     */
    public static  void setQuPhoneDisplayInfo(QuPhoneDisplayInfo info) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            if (db.findById(info.imageUrl, QuPhoneDisplayInfo.class) != null) {
                db.update(info);
            } else {
                db.insert(info);
            }
        }
    }
    /*
     * 清空全部记录
     */
    public static void clean() {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            db.clean(QuPhoneDisplayInfo.class);
        }
    }
    public static void deleteQuPhoneDisplayInfo(String imageUrl) {
        OODatabase db = DbCreator.getLogOutDb();
        // Deletion is skipped for a null URL.
        if (db != null && imageUrl != null) {
            db.deleteById(QuPhoneDisplayInfo.class, imageUrl);
        }
    }
    public static List<QuPhoneDisplayInfo> getAll() {
        List<QuPhoneDisplayInfo> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            list = db.findAll(QuPhoneDisplayInfo.class);
        }
        return list;
    }
    /**
     * Quotes are doubled before joining. For example, p'q gives imagetype = 'p''q', and a null
     * type gives imagetype = 'null'.
     */
    public static List<QuPhoneDisplayInfo> getAllByType(String type) {
        List<QuPhoneDisplayInfo> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            // 转义单引号，防止拼接出错误的SQL
            list = db.findListByWhere(QuPhoneDisplayInfo.class, "imagetype = '" + String.valueOf(type).replace("'", "''") + "'");
        }
        return list;
    }
    /**
     * Returns null when no database handle is available; otherwise it returns findById's result
     * for the URL.
     */
    public static QuPhoneDisplayInfo getQuPhoneDisplayInfo(String imageUrl) {
        QuPhoneDisplayInfo info = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            info = db.findById(imageUrl, QuPhoneDisplayInfo.class);
        }
        return info;
    }
}
