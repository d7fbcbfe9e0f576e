/*
 * Supplies OODatabase handles. getLogOutDb opens the fixed name log_out_db with the App context,
 * and getLogInDb delegates to getDatabaseByPhone.
 */
package com.dorvodex.database.orm;

import com.dorvodex.oodb.OODatabase;

import me.dorvodex.app.App;

public class DbCreator {

    final static String LOG_OUT_DB = "log_out_db";

    public synchronized static OODatabase getLogOutDb() {
        return OODatabase.create(App.getContext(), LOG_OUT_DB);
    }

    public synchronized static OODatabase getLogInDb() {
        return OODatabase.getDatabaseByPhone();
    }
}
