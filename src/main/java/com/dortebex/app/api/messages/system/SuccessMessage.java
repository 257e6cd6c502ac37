/*
 * Handles the server's confirmation that a client message arrived: on receipt it deletes the
 * MessagesPool record whose id equals the confirmed cuid, and its collapse key is the server uid
 * alone.
 */
package com.dortebex.app.api.messages.system;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.db.dao.MessagesPoolDao;
import com.dortebex.app.db.model.MessagesPool;
import com.dortebex.app.util.DbUtil;

import org.json.JSONException;

/**
 * Сообщение-ответ от сервера (uid) о том, что сервер успешно получил сообщение клиента (cuid).
 */

public class SuccessMessage extends BaseMessage {

    public SuccessMessage() {
        super();
    }

    public SuccessMessage(String id, String data, String cuid) throws JSONException {
        super(id, data, cuid);
    }

    @Override
    public void onReceive() {
        // With no cuid there is nothing to delete; any exception from the database calls is
        // swallowed so receipt carries on.
        if (cuid != null) {
            try {
                MessagesPoolDao messagesPoolDao = MessagesPoolDao.getInstance(DbUtil.getRealm());
                messagesPoolDao.deleteById(MessagesPool.class, cuid);
                messagesPoolDao.closeRealm();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public String getCollapseKey() {
        return uid;
    }
}
