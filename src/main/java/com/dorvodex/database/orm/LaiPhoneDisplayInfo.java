/*
 * Keeps image URLs tagged with a type string in the log_out_db database, keyed by URL. Each static
 * method asks DbCreator for a new handle and skips its work when that handle is null, returning
 * null where it returns anything. setLaiPhoneDisplayInfo upserts by URL, getAllByType filters with
 * a quoted clause on imagetype, and the other methods clear, delete, list or fetch by key.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class LaiPhoneDisplayInfo {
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
     * The existence check on imageUrl chooses between update and insert, so each URL keeps a
     * single row. A null info throws NullPointerException once the database is open.
     */
    public static  void setLaiPhoneDisplayInfo(LaiPhoneDisplayInfo info) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            if (db.findById(info.imageUrl, LaiPhoneDisplayInfo.class) != null) {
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
            db.clean(LaiPhoneDisplayInfo.class);
        }
    }
    public static void deleteLaiPhoneDisplayInfo(String imageUrl) {
        OODatabase db = DbCreator.getLogOutDb();
        // A null URL is ignored instead of being passed to deleteById.
        if (db != null && imageUrl != null) {
            db.deleteById(LaiPhoneDisplayInfo.class, imageUrl);
        }
    }
    public static List<LaiPhoneDisplayInfo> getAll() {
        List<LaiPhoneDisplayInfo> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            list = db.findAll(LaiPhoneDisplayInfo.class);
        }
        return list;
    }
    /**
     * Single quotes in type are doubled before joining. For example, x'y gives imagetype = 'x''y',
     * and a null type yields imagetype = 'null'.
     */
    public static List<LaiPhoneDisplayInfo> getAllByType(String type) {
        List<LaiPhoneDisplayInfo> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            // 转义单引号，防止拼接出错误的SQL
            list = db.findListByWhere(LaiPhoneDisplayInfo.class, "imagetype = '" + String.valueOf(type).replace("'", "''") + "'");
        }
        return list;
    }
    /**
     * Returns null when the database is unavailable; otherwise it returns what findById gives for
     * the URL.
     */
    public static LaiPhoneDisplayInfo getLaiPhoneDisplayInfo(String imageUrl) {
        LaiPhoneDisplayInfo info = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            info = db.findById(imageUrl, LaiPhoneDisplayInfo.class);
        }
        return info;
    }
}
