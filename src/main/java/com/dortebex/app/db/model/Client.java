/*
 * Realm row that pairs an id with a token, read and written through plain accessors and the
 * realmGet$/realmSet$ proxy methods.
 */
package com.dortebex.app.db.model;

import io.realm.ClientRealmProxyInterface;
import io.realm.RealmObject;

public class Client extends RealmObject implements ClientRealmProxyInterface {

    private String id;
    private String token;

    public String getToken() {
        return token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getId() {
        return id;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$token(String value) {
        this.token = value;
    }
}
