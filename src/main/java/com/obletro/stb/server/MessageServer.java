/*
 * Reads and writes MessageInfo rows through the DbHelper given at construction, and each read
 * filters by the uid column. Every method does nothing, or returns null, when the DbHelper is null
 * or a DbException is thrown.
 */
package com.obletro.stb.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.renmenex.ycommon.db.DbHelper;
import com.renmenex.ycommon.db.sqlite.Selector;
import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.server.BaseServer;
import com.obletro.stb.entity.MessageInfo;

import java.util.List;

public class MessageServer extends BaseServer {

    private Context context;

    private RequestQueue requestQueue;

    private DbHelper dbHelper;

    public MessageServer(Context context, RequestQueue requestQueue, DbHelper dbHelper) {
        this.requestQueue = requestQueue;
        this.context = context;
        this.dbHelper = dbHelper;
    }

    /**
     * 获取数据库所有数据
     *
     * @return
     */
    public List<MessageInfo> getMessageAllListByDb(String uid) {
        // Null, not an empty list, comes back when there is no DbHelper or the query fails, so
        // callers must check for null.
        List<MessageInfo> messageInfos = null;
        if (dbHelper != null) {
            try {
                messageInfos = dbHelper.findAll(Selector.from(MessageInfo.class).where("uid", "=", uid));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return messageInfos;
    }

    /**
     * 更新数据库所有消息
     *
     * @param messageAll
     */
    public void updateMessageAll(List<MessageInfo> messageAll) {
        if (dbHelper != null) {
            try {
                // Rows are saved or updated as given; their uid is not set here.
                dbHelper.saveOrUpdateAll(messageAll);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取数据库消息
     *
     * @param limit
     * @param page
     * @return
     */
    public List<MessageInfo> getMessageLimitListByDb(int limit, int page, String uid) {
        List<MessageInfo> messageInfos = null;
        if (dbHelper != null) {
            try {
                // page is 1-based, so limit 20 and page 3 give an offset of (3 - 1) * 20 = 40: the
                // 41st to 60th matching rows in time order.
                messageInfos = dbHelper.findAll(Selector.from(MessageInfo.class).where("uid", "=", uid).limit(limit).offset((page - 1) * limit).orderBy("time", true));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return messageInfos;
    }

    /**
     * 获取数据库未读的消息
     *
     * @return
     */
    public List<MessageInfo> getUnreadMessageListByDb(String uid) {
        List<MessageInfo> messageInfos = null;
        if (dbHelper != null) {
            try {
                // Selects rows whose isRead column equals the string "1".
                messageInfos = dbHelper.findAll(Selector.from(MessageInfo.class).where("uid", "=", uid).and("isRead", "=", "1"));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return messageInfos;
    }
}
