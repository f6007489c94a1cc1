/*
 * Exercises three local stores through the application context: ProductDb's search history,
 * NoticeRepository's notices and PrefsHelper's preferences. There is no @Before; each test writes
 * its own rows or keys and reads them back.
 */
package com.evtaza.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtaza.BaseApp;
import com.evtaza.bean.Notice;
import com.evtaza.bean.RecordMsg;
import com.evtaza.notice.NoticeRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

    @Test
    public void searchHistoryKeepsEachSearchUntilDeleted() {
        ProductDb db = new ProductDb(BaseApp.getContext());
        db.insertProduct("茶叶");
        db.insertProduct("白酒");
        // Rows come back in insertion order.
        ArrayList<RecordMsg> rows = db.queryProducts();
        assertEquals(2, rows.size());
        assertEquals("茶叶", rows.get(0).getMsg());
        assertEquals("白酒", rows.get(1).getMsg());

        // The id comes from the query and the result is reported as a string; a second ProductDb
        // then shows that the deletion reached storage and was not held in one instance.
        assertEquals("delete OK", db.deleteProduct(rows.get(0).getId()));
        rows = new ProductDb(BaseApp.getContext()).queryProducts();
        assertEquals(1, rows.size());
        assertEquals("白酒", rows.get(0).getMsg());
    }

    @Test
    public void noticesAreStoredNewestFirstAndMarkedReadByUpdate() {
        NoticeRepository repository = new NoticeRepository(BaseApp.getContext());
        repository.insert(new Notice(null, "2026-12-01 08:00:00", "早", "0"));
        repository.insert(new Notice(null, "2026-12-02 08:00:00", "晚", "0"));

        // The later-dated notice comes first, so "晚" is at index 0 even though it was inserted
        // second.
        List<Notice> unread = repository.queryWhere(null, "isread = ?", new String[] { "0" }, null);
        assertEquals(2, unread.size());
        assertEquals("晚", unread.get(0).getContent());

        Notice read = unread.get(1);
        read.isread = "1";
        // update returns the number of rows changed, 1 here; isread holds the strings "0" and "1".
        assertEquals(1, repository.update(read));
        assertEquals(1, repository.queryWhere(null, "isread = ?", new String[] { "1" }, null).size());

        // After reset, a query with all arguments null finds no rows.
        repository.reset();
        assertTrue(repository.queryWhere(null, null, null, null).isEmpty());
    }

    @Test
    public void prefsKeepStringsAndBooleansWithDefaults() {
        PrefsHelper.putString(BaseApp.getContext(), AppConstants.accountKey, "alice");
        PrefsHelper.putBoolean(BaseApp.getContext(), AppConstants.loginStateKey, true);
        assertEquals("alice", PrefsHelper.getString(BaseApp.getContext(), AppConstants.accountKey, ""));
        assertTrue(PrefsHelper.getBoolean(BaseApp.getContext(), AppConstants.loginStateKey, false));
        // Keys that were never written return the default that is passed in.
        assertFalse(PrefsHelper.getBoolean(BaseApp.getContext(), AppConstants.autoLoginKey, false));
        assertEquals("none", PrefsHelper.getString(BaseApp.getContext(), AppConstants.passwordKey, "none"));
    }
}
