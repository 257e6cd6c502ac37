package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Client;
import com.dortebex.app.util.DbUtil;

import io.realm.Realm;

public class ClientDao extends BaseDAO {

    public static ClientDao getInstance() {
        return new ClientDao();
    }

    public String getToken() {
        String token = "";
        Client client = getClient(false);
        // Returns an empty string when there is no client or no token.
        if (client != null && client.getToken() != null) {
            token = client.getToken();
        }
        closeRealm();
        return token;
    }


    public Client getClient() {
        return getClient(true);
    }

    public Client getClient(boolean autoCloseRealm) {
        // When no client exists, one is created and returned.
        Client client = realm.where(Client.class).findFirst();
        if (client == null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    Client newClient = new Client();
                    newClient.setId(DbUtil.getNewUid());
                    realm.copyToRealm(newClient);
                }
            });
            client = realm.where(Client.class).findFirst();
        }
        if (autoCloseRealm) {
            closeRealm();
        }
        return client;
    }

    public void saveToken(String token) {
        // Called with false, since closing here would end the realm before the token is set, and
        // before the transaction, since it may open its own to create the client.
        Client client = getClient(false);
        realm.beginTransaction();
        client.setToken(token);
        realm.commitTransaction();
        closeRealm();
    }
}
