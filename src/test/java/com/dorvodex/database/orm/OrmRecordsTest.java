/*
 * Exercises the static save, find, filter, delete and clean methods of each record class and
 * checks what the tables hold afterward.
 */
package com.dorvodex.database.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrmRecordsTest {

    @Test
    public void savingSameUrlTwiceLeavesOneUpdatedRowUntilDeleted() {
        SaveImageInfo info = new SaveImageInfo();
        info.setImageBigUrl("http://images.example/big/1.jpg");
        info.setImageBigPath("/first");
        // The same object is saved twice with the same URL and a changed path.
        SaveImageInfo.setSaveImageInfo(info);
        info.setImageBigPath("/second");
        SaveImageInfo.setSaveImageInfo(info);

        List<SaveImageInfo> all = SaveImageInfo.getAll();
        // One row with the second path: a save for a URL already stored updates that row instead
        // of adding another.
        assertEquals(1, all.size());
        assertEquals("/second", all.get(0).getImageBigPath());
        assertEquals("http://images.example/big/1.jpg", all.get(0).getImageBigUrl());

        // Deleting by URL removes the row, so a later lookup by the same URL returns null.
        SaveImageInfo.deleteSaveImageInfo("http://images.example/big/1.jpg");
        assertNull(SaveImageInfo.getSaveImageInfo("http://images.example/big/1.jpg"));
    }

    @Test
    public void markNumbersFilterByQuotedTypeAndCleanEmptiesTheTable() {
        MarkNumber quoted = new MarkNumber();
        quoted.setPhoneNumber("10086");
        // The type holds an apostrophe, so the filter has to handle a quote in the value and still
        // match exactly this one row.
        quoted.setType("it's spam");
        MarkNumber other = new MarkNumber();
        other.setPhoneNumber("10010");
        other.setType("courier");
        MarkNumber.setMarkNumber(quoted);
        MarkNumber.setMarkNumber(other);

        // Of the two saved numbers, only the one whose type matches exactly is returned.
        List<MarkNumber> spam = MarkNumber.getAllByType("it's spam");
        assertEquals(1, spam.size());
        assertEquals("10086", spam.get(0).getPhoneNumber());

        // clean leaves MarkNumber.getAll with nothing in it.
        MarkNumber.clean();
        assertEquals(0, MarkNumber.getAll().size());
    }

    @Test
    public void eachRecordKindKeepsItsOwnTable() {
        // The same image URL is saved in all three record kinds, each under a different type or
        // content.
        LaiPhoneDisplayInfo lai = new LaiPhoneDisplayInfo();
        lai.setImageUrl("http://images.example/a.jpg");
        lai.setImagetype("1");
        LaiPhoneDisplayInfo.setLaiPhoneDisplayInfo(lai);
        QuPhoneDisplayInfo qu = new QuPhoneDisplayInfo();
        qu.setImageUrl("http://images.example/a.jpg");
        qu.setImagetype("2");
        QuPhoneDisplayInfo.setQuPhoneDisplayInfo(qu);
        CommentImageInfo comment = new CommentImageInfo();
        comment.setImageBigPath("http://images.example/a.jpg");
        comment.setCommentContent("nice");
        CommentImageInfo.setCommentImageInfo(comment);

        // Clearing the Qu table and deleting the comment must not touch the Lai row stored for the
        // same URL.
        QuPhoneDisplayInfo.clean();
        CommentImageInfo.deleteCommentImageInfo("http://images.example/a.jpg");

        assertEquals(0, QuPhoneDisplayInfo.getAll().size());
        assertNull(CommentImageInfo.getCommentImageInfo("http://images.example/a.jpg"));
        // The Lai row survives with its own type, "1", so the kinds share no table.
        assertEquals("1", LaiPhoneDisplayInfo.getLaiPhoneDisplayInfo("http://images.example/a.jpg").getImagetype());
    }

    @Test
    public void displayInfosFilterByTheirImagetype() {
        LaiPhoneDisplayInfo lai = new LaiPhoneDisplayInfo();
        lai.setImageUrl("http://images.example/b.gif");
        lai.setImagetype("gif");
        LaiPhoneDisplayInfo.setLaiPhoneDisplayInfo(lai);
        // Filtering by type returns the matching row, and a type with no rows gives an empty list
        // rather than null.
        assertEquals("http://images.example/b.gif", LaiPhoneDisplayInfo.getAllByType("gif").get(0).getImageUrl());
        assertEquals(0, LaiPhoneDisplayInfo.getAllByType("jpg").size());

        QuPhoneDisplayInfo qu = new QuPhoneDisplayInfo();
        qu.setImageUrl("http://images.example/b.jpg");
        qu.setImagetype("jpg");
        QuPhoneDisplayInfo.setQuPhoneDisplayInfo(qu);
        assertEquals("http://images.example/b.jpg", QuPhoneDisplayInfo.getAllByType("jpg").get(0).getImageUrl());
    }
}
