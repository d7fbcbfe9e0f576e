/*
 * Stores comment entries keyed by a large-image path in the log_out_db database from DbCreator.
 * Each static method fetches a new handle and does nothing, or returns null, when that handle is
 * null. setCommentImageInfo upserts by key; the other methods clear the table, delete by key, list
 * everything, filter by type or fetch one entry. getAllByType builds its where clause by joining
 * strings, with single quotes doubled.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class CommentImageInfo {
    /**
     * Key column named after the field; the upsert, delete and lookup methods pass this value as
     * the id.
     */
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
     * Looks the key up first and updates when it is found, otherwise inserts. Saving twice with
     * the same imageBigPath leaves one row holding the later values. A null info throws
     * NullPointerException once the database is open.
     */
    public static void setCommentImageInfo(CommentImageInfo info) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            if (db.findById(info.imageBigPath, CommentImageInfo.class) != null) {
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
            db.clean(CommentImageInfo.class);
        }
    }

    public static void deleteCommentImageInfo(String imageBigPath) {
        OODatabase db = DbCreator.getLogOutDb();
        // A null path is skipped and never reaches deleteById.
        if (db != null && imageBigPath != null) {
            db.deleteById(CommentImageInfo.class, imageBigPath);
        }
    }

    /**
     * Returns null when the database is unavailable; otherwise it returns whatever findAll gives.
     */
    public static List<CommentImageInfo> getAll() {
        List<CommentImageInfo> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            list = db.findAll(CommentImageInfo.class);
        }
        return list;
    }

    /**
     * Quotes in type are doubled before it is joined into the clause. For example, a'b gives type
     * = 'a''b'. A null type becomes the text null through String.valueOf, giving type = 'null'.
     */
    public static List<CommentImageInfo> getAllByType(String type) {

        List<CommentImageInfo> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            // 转义单引号，防止拼接出错误的SQL
            list = db.findListByWhere(CommentImageInfo.class, "type = '" + String.valueOf(type).replace("'", "''") + "'");
        }
        return list;
    }

    /**
     * Returns null when the database is unavailable or findById finds nothing for the path.
     */
    public static CommentImageInfo getCommentImageInfo(String imageBigPath) {
        CommentImageInfo info = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            info = db.findById(imageBigPath, CommentImageInfo.class);
        }
        return info;
    }
}
