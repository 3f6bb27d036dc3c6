/*
 * Tests DbHelper through the code that uses it: UserInfoManager for the logged-in user and
 * MessageServer for the message box. Both tests use the single dbHelper held by MyApplication, so
 * each call reads what the previous one wrote. The checks are that saving replaces rows instead of
 * adding them, that dropping a table leaves no user, and that message queries filter by uid, sort
 * newest first, page and find unread ones.
 */
package com.renmenex.ycommon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obletro.stb.MyApplication;
import com.obletro.stb.entity.MessageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.manager.UserInfoManager;
import com.obletro.stb.server.MessageServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.obletro.stb.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's SQLite object store, through the managers and servers that use it. */
@RunWith(AppTestRunner.class)
public class DbHelperTest {

    /**
     * isLogin follows this flag: saving the user again with the flag false makes isLogin false
     * below.
     */
    private UserInfo user(String uid, String token, String role) {
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setToken(token);
        info.setRole(role);
        info.setIsLogin(true);
        return info;
    }

    @Test
    public void savesFindsUpdatesAndDeletesTheLoggedInUser() throws Exception {
        UserInfoManager.saveUserInfo(user("7", "t1", "1"));
        UserInfo found = UserInfoManager.getUserInfo();
        assertEquals("7", found.getUid());
        assertEquals("t1", found.getToken());
        assertTrue(UserInfoManager.isLogin());

        // A second login replaces the row: one user is kept, with the new values.
        UserInfoManager.saveUserInfo(user("8", "t2", "2"));
        DbHelper db = MyApplication.getInstance().dbHelper;
        // findAll counts the stored rows directly on the DbHelper, without going through the
        // manager.
        assertEquals(1, db.findAll(UserInfo.class).size());
        assertEquals("2", UserInfoManager.getUserInfo().getRole());

        // Logging out as the screens do: the flag goes false, then the table is dropped.
        UserInfo out = UserInfoManager.getUserInfo();
        out.setIsLogin(false);
        UserInfoManager.saveUserInfo(out);
        assertFalse(UserInfoManager.isLogin());
        db.dropTable(UserInfo.class);
        // Once the table is dropped, getUserInfo gives null rather than throwing.
        assertNull(UserInfoManager.getUserInfo());
    }

    /**
     * With these values "1" counts as unread and "2" as read: uid 7 has a and c at "1", which
     * gives the 2 unread found below.
     */
    private MessageInfo message(String id, String uid, String time, String isRead) {
        MessageInfo info = new MessageInfo();
        info.setId(id);
        info.setUid(uid);
        info.setTime(time);
        info.setIsRead(isRead);
        return info;
    }

    @Test
    public void messageBoxPagesNewestFirstAndFiltersUnread() {
        MyApplication app = MyApplication.getInstance();
        MessageServer server = new MessageServer(app, app.requestQueue, app.dbHelper);
        List<MessageInfo> all = new ArrayList<>();
        // Three messages for uid 7 and one for uid 9, inserted out of time order so that the
        // sorting is tested.
        all.add(message("a", "7", "2026-01-01 10:00:00", "1"));
        all.add(message("b", "7", "2026-01-03 10:00:00", "2"));
        all.add(message("c", "7", "2026-01-02 10:00:00", "1"));
        all.add(message("d", "9", "2026-01-04 10:00:00", "1"));
        server.updateMessageAll(all);

        // Page size 2, page 1 gives the two newest of uid 7's three messages; page 2 holds the one
        // left, and uid 9's message never appears.
        List<MessageInfo> page1 = server.getMessageLimitListByDb(2, 1, "7");
        assertEquals(2, page1.size());
        assertEquals("2026-01-03 10:00:00", page1.get(0).getTime());
        assertEquals("2026-01-02 10:00:00", page1.get(1).getTime());
        List<MessageInfo> page2 = server.getMessageLimitListByDb(2, 2, "7");
        assertEquals(1, page2.size());
        assertEquals("2026-01-01 10:00:00", page2.get(0).getTime());

        assertEquals(2, server.getUnreadMessageListByDb("7").size());
        // Marking one read updates its row in place rather than adding another.
        MessageInfo read = message("c", "7", "2026-01-02 10:00:00", "2");
        List<MessageInfo> update = new ArrayList<>();
        update.add(read);
        server.updateMessageAll(update);
        assertEquals(1, server.getUnreadMessageListByDb("7").size());
        // Still three rows for uid 7, because updateMessageAll matched "c" by its id.
        assertEquals(3, server.getMessageAllListByDb("7").size());
    }
}
