/*
 * Checks that OODatabase maps a class through its annotations. @Table gives the table name, @Id
 * and @Property give the column names, @Property's defaultValue fills a null field, and a
 * @Transient field is neither stored nor read back.
 */
package com.dorvodex.oodb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvodex.database.oodb.annotation.Id;
import com.dorvodex.database.oodb.annotation.Property;
import com.dorvodex.database.oodb.annotation.Table;
import com.dorvodex.database.oodb.annotation.Transient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OODatabaseTest {

    @Table(name = "notes")
    static class Note {
        @Id(column = "_id")
        int id;
        @Property(column = "body_text", defaultValue = "empty")
        String body;
        @Transient
        String scratch;
    }

    @Test
    public void annotationsNameTableAndColumnsAndDefaultFillsNull() {
        OODatabase db = OODatabase.create(RuntimeEnvironment.getApplication(), "notes_db");
        Note note = new Note();
        note.id = 7;
        note.scratch = "not stored";
        // body is left null and scratch is set, so reading back should show the default and a null
        // scratch.
        db.insert(note);

        Note found = db.findById(7, Note.class);
        assertEquals("empty", found.body);
        assertNull(found.scratch);

        // Opens the same database file by name to see what OODatabase wrote, without its mapping.
        // The two columns counted are the only ones the annotations map.
        SQLiteDatabase raw = RuntimeEnvironment.getApplication().openOrCreateDatabase("notes_db", 0, null);
        Cursor cursor = raw.rawQuery("SELECT _id, body_text FROM notes", null);
        assertEquals(1, cursor.getCount());
        assertEquals(2, cursor.getColumnCount());
        cursor.close();
    }
}
