/*
 * Declares what every message provides: identifiers, a collapse key, a time to live, JSON
 * encoding, and hooks that run before sending and on receipt.
 */
package com.dortebex.app.api.messages;

import org.json.JSONException;
import org.json.JSONObject;

interface BaseMessageInterface {
    void send();

    String getType();

    String getUid();

    String getCuid();

    String getCollapseKey();

    void onReceive();

    int getTimeToLive();

    JSONObject encodeToJSON() throws JSONException;

    void setUid(String uid);

    void setCuid(String cuid);

    void beforeSend();
}
