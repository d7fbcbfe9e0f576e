/*
 * Records phone numbers with a type, area and date string in log_out_db, keyed by the number. Each
 * static method opens a handle through DbCreator and does nothing, or returns null, when that
 * handle is null. setMarkNumber upserts by number, getAllByType filters with a quoted type clause,
 * and the other methods clear the table, delete one entry, list all or fetch one by number.
 */
package com.dorvodex.database.orm;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class MarkNumber {
    /**
     * Key column. setMarkNumber reads this field directly to choose between update and insert.
     */
    @Id(column = "phoneNumber")
    private String phoneNumber;
    private String type;
    private String area;
    private String Date;


    /**
     * @return the area
     */
    public String getArea() {
        return area;
    }
    /**
     * @param area the area to set
     */
    public void setArea(String area) {
        this.area = area;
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
     * @return the type
     */
    public String getType() {
        return type;
    }
    /**
     * @param type
     * the type to set
     */
    public void setType(String type) {
        this.type = type;
    }
    /**
     * @return the phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
    /**
     * @param phoneNumber
     * the phoneNumber to set
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * For example, saving 123 with type a and then 123 with type b leaves one row whose type is b,
     * because the second call finds the key and updates. A null markNumber throws
     * NullPointerException once the database is open.
     */
    public static  void setMarkNumber(MarkNumber markNumber) {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            if (db.findById(markNumber.phoneNumber, MarkNumber.class) != null) {
                db.update(markNumber);
            } else {
                db.insert(markNumber);
            }
        }
    }
    /*
     * 清空全部记录
     */
    public static void clean() {
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            db.clean(MarkNumber.class);
        }
    }
    public static void deleteMarkNumber(String phoneNumber) {
        OODatabase db = DbCreator.getLogOutDb();
        // A null number is skipped and never reaches deleteById.
        if (db != null && phoneNumber != null) {
            db.deleteById(MarkNumber.class, phoneNumber);
        }
    }
    /**
     * Returns null when the database is unavailable, otherwise the result of findAll.
     */
    public static List<MarkNumber> getAll() {
        List<MarkNumber> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            list = db.findAll(MarkNumber.class);
        }
        return list;
    }
    /**
     * Doubles single quotes before building the clause. For example, type a'b becomes type =
     * 'a''b', and a null type becomes type = 'null' through String.valueOf.
     */
    public static List<MarkNumber> getAllByType(String type) {
        List<MarkNumber> list = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            // 转义单引号，防止拼接出错误的SQL
            list = db.findListByWhere(MarkNumber.class, "type = '" + String.valueOf(type).replace("'", "''") + "'");
        }
        return list;
    }
    /**
     * Returns null when the database is unavailable or when no row matches the number.
     */
    public static MarkNumber getMarkNumber(String phoneNumber) {
        MarkNumber markNumber = null;
        OODatabase db = DbCreator.getLogOutDb();
        if (db != null) {
            markNumber = db.findById(phoneNumber, MarkNumber.class);
        }
        return markNumber;
    }
}
