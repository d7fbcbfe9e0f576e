package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

/**
 * Stored in the log-out database and keyed by imageBigPath. Each static helper does nothing, or
 * returns null, when that database cannot be opened.
 */
public class CommentImageInfo {
    @Id(column = "imageBigPath")
    private String imageBigPath;// 大图
    private String commentContent;// 评论内容
    private String Date;

    /**
     * @return the imageBigPath
     */
    public String getImageBigPath() {
        return imageBigPath;
    }

    /**
     * @param imageBigPath
     *            the imageBigPath to set
     */
    public void setImageBigPath(String imageBigPath) {
        this.imageBigPath = imageBigPath;
    }

    /**
     * @return the commentContent
     */
    public String getCommentContent() {
        return commentContent;
    }

    /**
     * @param commentContent
     *            the commentContent to set
     */
    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    /**
     * @return the date
     */
    public String getDate() {
        return Date;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        Date = date;
    }

    /**
     * Upsert by key: updates when a row with the same imageBigPath is found, and inserts
     * otherwise. The whole passed object is written in both cases.
     */
    public static void setSaveImageInfo(CommentImageInfo saveimageinfo) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            if (db.findById(saveimageinfo.imageBigPath, CommentImageInfo.class) != null) {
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
            db.clean(CommentImageInfo.class);
        }
    }

    /**
     * The argument is the imageBigPath key. A null key is skipped instead of passed to deleteById.
     */
    public static void deletePhoneExchange(String PhoneExchangeId) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null && PhoneExchangeId != null) {
            db.deleteById(CommentImageInfo.class, PhoneExchangeId);
        }
    }

    public static List<CommentImageInfo> getAll() {
        List<CommentImageInfo> dbPhonelist = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            dbPhonelist = db.findAll(CommentImageInfo.class);
        }
        return dbPhonelist;
    }

    /**
     * String.valueOf turns a null type into the text "null", so the filter becomes type = 'null'.
     * As an example of quoting, O'K is written as 'O''K'.
     */
    public static List<CommentImageInfo> getAllByType(String type) {

        List<CommentImageInfo> dbPhonelist = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            // 转义单引号，防止拼接出错误的SQL
            dbPhonelist = db.findListByWhere(CommentImageInfo.class, "type = '" + String.valueOf(type).replace("'", "''") + "'");
        }
        return dbPhonelist;
    }

    /**
     * Looks up by imageBigPath and returns null when the database cannot be opened.
     */
    public static CommentImageInfo getPhoneExchange(String PhoneExchangeId) {
        CommentImageInfo phoneexchange = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            phoneexchange = db.findById(PhoneExchangeId, CommentImageInfo.class);
        }
        return phoneexchange;
    }
}
