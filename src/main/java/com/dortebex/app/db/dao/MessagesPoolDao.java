/*
 * Deletes and updates pooled messages through the inherited realm. The no-argument getInstance
 * caches one shared instance, while the Realm overload builds a new one bound to the given realm
 * each time.
 */
package com.dortebex.app.db.dao;

import com.crashlytics.android.Crashlytics;
import com.dortebex.app.db.model.MessagesPool;

import io.realm.Realm;

public class MessagesPoolDao extends BaseDAO {
    private static MessagesPoolDao instance;

    public MessagesPoolDao() {
    }

    public MessagesPoolDao(Realm provided) {
        super(provided);
    }

    public static MessagesPoolDao getInstance() {
        if (instance == null) instance = new MessagesPoolDao();
        return instance;
    }

    public static MessagesPoolDao getInstance(Realm provided) {
        return new MessagesPoolDao(provided);
    }

    public void deleteMessageByCollapseKey(final String collapseKey) {
        try {
            // executeTransaction commits, or cancels and rethrows on failure; the catch logs to
            // Crashlytics, so callers never see the error.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(MessagesPool.class).equalTo("collapseKey", collapseKey).findAll().deleteAllFromRealm();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    public MessagesPool updateMessageJson(MessagesPool messagesPool, String newJson) {
        // The json is set after the transaction opens, because a managed object may only be
        // changed inside one; the managed copy is returned.
        realm.beginTransaction();
        messagesPool.setJson(newJson);
        MessagesPool newMessagesPool = realm.copyToRealmOrUpdate(messagesPool);
        realm.commitTransaction();
        return newMessagesPool;
    }
}
