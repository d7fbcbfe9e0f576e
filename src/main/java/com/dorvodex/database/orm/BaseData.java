/*
 * Keeps one row of user data, made of account strings plus int flags and counters, in the database
 * opened under the name baseData. getBaseData reads the first row that findAll returns. Each
 * static setUser* method runs the same upsert: open the database, take the first row, change one
 * field and update it, or insert a new BaseData holding just that field when there is no row.
 * Every static method is synchronized on the class, so within this process the read-then-write
 * steps of two of them never interleave. Instances only hold values through getters and setters;
 * only the static methods touch storage.
 */
package com.dorvodex.database.orm;

import android.content.Context;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.oodb.OODatabase;

import java.util.List;

public class BaseData {
    /**
     * Key column _id. The initializer sets it to 10 and no setter below calls setId, so a fresh
     * object inserted by any of them has id 10. Later calls find that row through findAll instead
     * of adding a second one.
     */
    @Id(column = "_id")
    private int id = 10;
    private String msisdn;
    private String password;
    private String accessAddress;

    private int status;
    // 设置
    private int mySettings;
    // 宝友圈设置
    private int buddySettings;
    private int myGifts;// 我的礼物
    private int myPay;// 我的付款
    private int myDiy;
    private int myFavorites;// 我的收藏
    private int myDiyAvailability;

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }
    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }
    /**
     * @return the id
     */
    public int getId() {
        return id;
    }
    /**
     * @param id
     *            the id to set
     */
    public void setId(int id) {
        this.id = id;
    }
    /**
     * @return the msisdn
     */
    public String getMsisdn() {
        return msisdn;
    }
    /**
     * @param msisdn
     *            the msisdn to set
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }
    /**
     * @param status
     *            the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccessAddress() {
        return accessAddress;
    }

    public void setAccessAddress(String accessAddress) {
        this.accessAddress = accessAddress;
    }

    /**
     * @return the mySettings
     */
    public int getMySettings() {
        return mySettings;
    }
    /**
     * @param mySettings
     *            the mySettings to set
     */
    public void setMySettings(int mySettings) {
        this.mySettings = mySettings;
    }
    /**
     * @return the buddySettings
     */
    public int getBuddySettings() {
        return buddySettings;
    }
    /**
     * @param buddySettings
     *            the buddySettings to set
     */
    public void setBuddySettings(int buddySettings) {
        this.buddySettings = buddySettings;
    }


    /**
     * @return the myGifts
     */
    public int getMyGifts() {
        return myGifts;
    }
    /**
     * @param myGifts
     *            the myGifts to set
     */
    public void setMyGifts(int myGifts) {
        this.myGifts = myGifts;
    }
    /**
     * @return the myPay
     */
    public int getMyPay() {
        return myPay;
    }
    /**
     * @param myPaids
     *            the myPaids to set
     */
    public void setMyPay(int myPaids) {
        // The parameter name differs from the field; the value is stored in myPay and read back by
        // getMyPay.
        this.myPay = myPaids;
    }
    /**
     * @return the myDiy
     */
    public int getMyDiy() {
        return myDiy;
    }
    /**
     * @param myDiy
     *            the myDiy to set
     */
    public void setMyDiy(int myDiy) {
        this.myDiy = myDiy;
    }
    /**
     * @return the myFavorites
     */
    public int getMyFavorites() {
        return myFavorites;
    }
    /**
     * @param myFavorites
     *            the myFavorites to set
     */
    public void setMyFavorites(int myFavorites) {
        this.myFavorites = myFavorites;
    }
    /**
     * @return the myDiyAvailability
     */
    public int getMyDiyAvailability() {
        return myDiyAvailability;
    }
    /**
     * @param myDiyAvailability
     *            the myDiyAvailability to set
     */
    public void setMyDiyAvailability(int myDiyAvailability) {
        this.myDiyAvailability = myDiyAvailability;
    }

    /**
     * Returns the first row from findAll. It returns null when the database cannot be opened, when
     * findAll returns null, or when the table is empty, so callers must check for null. Rows after
     * the first are ignored, just as the setters only ever touch the first row. A null context
     * throws NullPointerException before anything is read.
     */
    public static synchronized BaseData getBaseData(Context context) {
        BaseData baseData = null;
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            // The size check keeps get(0) from throwing IndexOutOfBoundsException on an empty
            // list.
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        return baseData;
    }

    /**
     * Upsert of one field. It changes msisdn on the first row, or inserts a new row with only
     * msisdn set and every other field at its default (null strings, 0 ints, id 10). Nothing is
     * written when the database could not be opened. Because of the class lock, two setters
     * cannot both see no row and both insert.
     */
    public static synchronized void setUserMsisdn(Context context, String msisdn) {
        BaseData baseData = null;
        // This object is built even when a row already exists; only the insert branch uses it.
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        // A non-null row can only come from a non-null db, so update never runs on a null handle.
        if (baseData != null) {
            baseData.setMsisdn(msisdn);
            db.update(baseData);
        } else if (db != null) {
            basedata.setMsisdn(msisdn);
            db.insert(basedata);
        }
    }

    /**
     * Same first-row upsert for accessAddress. On an empty table it inserts a row whose only set
     * value is accessAddress, and a later call rewrites that same row.
     */
    public static synchronized void setUserAccessAddress(Context context, String accessAddress) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setAccessAddress(accessAddress);
            db.update(baseData);
        } else if (db != null) {
            basedata.setAccessAddress(accessAddress);
            db.insert(basedata);
        }
    }


    /**
     * Same upsert for status, but any Exception thrown while opening, reading or writing is caught
     * and printed. The caller gets no sign that the write failed.
     */
    public static synchronized void setUserStatus(Context context, int status) {
        BaseData baseData = null;
        try {
            BaseData basedata = new BaseData();
            OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
            if (db != null) {
                List<BaseData> datas = db.findAll(BaseData.class);
                if (datas != null && datas.size() > 0) {
                    baseData = datas.get(0);
                }
            }
            if (baseData != null) {
                baseData.setStatus(status);
                db.update(baseData);
            } else {
                basedata.setStatus(status);
                db.insert(basedata);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upsert of mySettings. For example, a first call with 2 on an empty table inserts a row with
     * mySettings 2. A later call with 5 updates that row to 5 and leaves its other stored fields
     * as they are.
     */
    public static synchronized void setUserMySettings(Context context, int mySettings) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setMySettings(mySettings);
            db.update(baseData);
        } else if (db != null) {
            basedata.setMySettings(mySettings);
            db.insert(basedata);
        }
    }

    /**
     * Upsert of buddySettings. The update writes back the row as it was read, with only
     * buddySettings changed, so values set by earlier setters are kept.
     */
    public static synchronized void setUserBuddySettings(Context context, int buddySettings) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setBuddySettings(buddySettings);
            db.update(baseData);
        } else if (db != null) {
            basedata.setBuddySettings(buddySettings);
            db.insert(basedata);
        }
    }

    /**
     * Upsert of myGifts. For example, setUserMyGifts(ctx, 3) then setUserMyDiy(ctx, 1) on an empty
     * table leaves one row. The first call inserts it with myGifts 3; the second finds it and
     * updates it to hold myDiy 1 as well.
     */
    public static synchronized void setUserMyGifts(Context context, int myGifts) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setMyGifts(myGifts);
            db.update(baseData);
        } else if (db != null) {
            basedata.setMyGifts(myGifts);
            db.insert(basedata);
        }
    }

    /**
     * Stores its argument in myPay through setMyPay, using the same first-row upsert. Nothing is
     * written when the database cannot be opened.
     */
    public static synchronized void setUserMyPaids(Context context, int myPaids) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setMyPay(myPaids);
            db.update(baseData);
        } else if (db != null) {
            basedata.setMyPay(myPaids);
            db.insert(basedata);
        }
    }

    /**
     * Upsert of myDiy; no row is created or changed when OODatabase.create returns null.
     */
    public static synchronized void setUserMyDiy(Context context, int myDiy) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setMyDiy(myDiy);
            db.update(baseData);
        } else if (db != null) {
            basedata.setMyDiy(myDiy);
            db.insert(basedata);
        }
    }

    /**
     * Upsert of myFavorites, with the same steps under the class lock: find the first row, then
     * update it or insert.
     */
    public static synchronized void setUserMyFavorites(Context context, int myFavorites) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setMyFavorites(myFavorites);
            db.update(baseData);
        } else if (db != null) {
            basedata.setMyFavorites(myFavorites);
            db.insert(basedata);
        }
    }

    /**
     * Upsert of myDiyAvailability. On an empty table the inserted row has every other int at 0 and
     * every string null.
     */
    public static synchronized void setUserMyDiyAvailability(Context context, int myDiyAvailability) {
        BaseData baseData = null;
        BaseData basedata = new BaseData();
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setMyDiyAvailability(myDiyAvailability);
            db.update(baseData);
        } else if (db != null) {
            basedata.setMyDiyAvailability(myDiyAvailability);
            db.insert(basedata);
        }
    }

    /**
     * Upsert of password. Unlike most setters, it builds the new BaseData only inside the insert
     * branch, so no object is created when a row already exists.
     */
    public static synchronized void setUserPassword(Context context, String password) {
        BaseData baseData = null;
        OODatabase db = OODatabase.create(context.getApplicationContext(), "baseData");
        if (db != null) {
            List<BaseData> datas = db.findAll(BaseData.class);
            if (datas != null && datas.size() > 0) {
                baseData = datas.get(0);
            }
        }
        if (baseData != null) {
            baseData.setPassword(password);
            db.update(baseData);
        } else if (db != null) {
            BaseData basedata = new BaseData();
            basedata.setPassword(password);
            db.insert(basedata);
        }
    }
}
