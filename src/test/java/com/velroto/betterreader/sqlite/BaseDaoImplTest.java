/*
 * Checks the SQLite layer end to end. A server-side BookshelfInfo is converted with Net2Sqlite
 * into a local BooksInBookshelf row, saved through the DAO from DaoHelper, and read back by column
 * name. The row is then partly updated through a where map and a values map. The second test
 * checks that deleteDB removes reader_data.db from the app's files directory.
 */
package com.velroto.betterreader.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velroto.betterreader.AppTest;
import com.velroto.betterreader.entity.BookshelfInfo;
import com.velroto.betterreader.utils.DaoHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDaoImplTest extends AppTest {

    @Test
    public void serverShelfRowIsStoredAndReadBackByColumn() throws Exception {
        BookshelfInfo row = new BookshelfInfo();
        row.setId("7");
        row.setUserId("t0001");
        row.setBookGuid("guid-7");
        row.setItemType("1");
        row.setParentId("0");
        row.setBookTitle("三国演义");
        BooksInBookshelf local = new BooksInBookshelf();
        // Copies the server row into local. The assertions below show that the id lands in
        // BookcaseNo and that IsLocalFile becomes "0".
        BooksInBookshelf.Net2Sqlite(row, local);

        BaseDaoImpl<BooksInBookshelf, Integer> dao = DaoHelper.getDaoInstance();
        dao.save(local);

        List<BooksInBookshelf> found = dao.query("BookcaseNo", "7");
        assertEquals(1, found.size());
        assertEquals("三国演义", found.get(0).getBookTitle());
        assertEquals("0", found.get(0).getIsLocalFile());
        // A query with no match gives null, not an empty list, so callers must check for null
        // before indexing.
        assertNull(dao.query("BookcaseNo", "8"));

        Map<String, Object> where = new HashMap<String, Object>();
        where.put("BookGUID", "guid-7");
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("ReadCount", 3);
        // Only ReadCount changes, and only on rows whose BookGUID matches; the int 3 reads back as
        // the string "3".
        dao.updateSomeColumnsOfARow(where, values);
        assertEquals("3", dao.query(where).get(0).getReadCount());
    }

    @Test
    public void deleteDBRemovesTheDatabaseFile() throws Exception {
        // Getting the DAO is enough to create the database file.
        DaoHelper.getDaoInstance();
        File db = new File(RuntimeEnvironment.getApplication().getFilesDir(), "reader_data.db");
        assertTrue(db.exists());
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).deleteDB();
        assertFalse(db.exists());
    }
}
