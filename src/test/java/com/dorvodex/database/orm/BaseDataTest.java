/*
 * Checks that BaseData's setters all write to one stored row, and that the log-in database exists
 * only once a msisdn has been stored. It also checks that records written to that database are not
 * returned by MarkNumber.getAll.
 */
package com.dorvodex.database.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorvodex.oodb.OODatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseDataTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settersKeepOneRowWithEveryValue() {
        // Three separate setters, each saving one field.
        BaseData.setUserMsisdn(context, "13800000000");
        BaseData.setUserStatus(context, 2);
        BaseData.setUserPassword(context, "secret");

        // Still one row in the baseData database, so each setter updates the stored row instead of
        // adding a new one.
        assertEquals(1, OODatabase.create(context, "baseData").findAll(BaseData.class).size());
        BaseData data = BaseData.getBaseData(context);
        assertEquals("13800000000", data.getMsisdn());
        assertEquals(2, data.getStatus());
        assertEquals("secret", data.getPassword());
    }

    @Test
    public void logInDbExistsOnlyOnceAMsisdnIsStoredAndIsApartFromLogOutDb() {
        // Assumes no msisdn is stored at the start of this test.
        assertNull(DbCreator.getLogInDb());

        BaseData.setUserMsisdn(context, "13900000000");
        OODatabase logIn = DbCreator.getLogInDb();
        assertNotNull(logIn);

        MarkNumber mark = new MarkNumber();
        mark.setPhoneNumber("10086");
        logIn.insert(mark);
        assertEquals(1, logIn.findAll(MarkNumber.class).size());
        // The row inserted through logIn does not show up here, so MarkNumber.getAll reads a
        // different database from the one DbCreator.getLogInDb returns.
        assertEquals(0, MarkNumber.getAll().size());
    }
}
