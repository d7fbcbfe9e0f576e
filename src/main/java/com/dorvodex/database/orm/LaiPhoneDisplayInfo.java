package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

/**
 * Stored in the log-out database and keyed by imageUrl. The helpers do nothing, or return null,
 * when that database cannot be opened.
 */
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
     * Upsert by imageUrl: updates when a row with that key is found, and inserts otherwise.
     */
    public static  void setSaveImageInfo(LaiPhoneDisplayInfo saveimageinfo) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            if (db.findById(saveimageinfo.imageUrl, LaiPhoneDisplayInfo.class) != null) {
                db.update(saveimageinfo);
            } else {
                db.insert(saveimageinfo);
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
    /**
     * The argument is the imageUrl key; a null key is skipped.
     */
    public static void deletePhoneExchange(String PhoneExchangeId) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null && PhoneExchangeId != null) {
            db.deleteById(LaiPhoneDisplayInfo.class, PhoneExchangeId);
        }
    }
    public static List<LaiPhoneDisplayInfo> getAll() {
        List<LaiPhoneDisplayInfo> dbPhonelist = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            dbPhonelist = db.findAll(LaiPhoneDisplayInfo.class);
        }
        return dbPhonelist;
    }
    /**
     * A null type becomes the literal text "null" in the filter. A quote is doubled, so a'b
     * becomes 'a''b'.
     */
    public static List<LaiPhoneDisplayInfo> getAllByType(String type) {
        List<LaiPhoneDisplayInfo> dbPhonelist = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            // 转义单引号，防止拼接出错误的SQL
            dbPhonelist = db.findListByWhere(LaiPhoneDisplayInfo.class, "imagetype = '" + String.valueOf(type).replace("'", "''") + "'");
        }
        return dbPhonelist;
    }
    /**
     * Looks up by imageUrl; returns null when the database cannot be opened.
     */
    public static LaiPhoneDisplayInfo getPhoneExchange(String PhoneExchangeId) {
        LaiPhoneDisplayInfo phoneexchange = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            phoneexchange = db.findById(PhoneExchangeId, LaiPhoneDisplayInfo.class);
        }
        return phoneexchange;
    }
}
