/*
 * Builds a statistics message from an action and a parameter map; encodeToJSON turns the map into
 * an array of one-entry objects, and the collapse key appends the action to the inherited one so
 * different actions get different keys.
 */
package com.dortebex.app.api.messages.system;

import com.dortebex.app.api.messages.BaseMessage;
import com.dortebex.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Сообщение для статистики.
 */

public class BehaviorStatMessage extends BaseMessage {

    String action;
    Map<String, Object> params;

    public BehaviorStatMessage(String action) {
        this.action = action;
        // Starting with an empty map makes encodeToJSON emit an empty params array.
        this.params = new HashMap<>();
    }

    public BehaviorStatMessage(String action, Map<String, Object> params) {
        this.action = action;
        // The map is kept by reference, and a null map makes encodeToJSON throw at keySet.
        this.params = params;
    }

    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("action", action);

        JSONArray paramsArray = new JSONArray();
        // Each entry becomes its own object in the map's iteration order, e.g. {a=1, b=2} gives
        // [{"a":1},{"b":2}].
        for (String key : params.keySet()) {
            JSONObject subParam = new JSONObject();
            subParam.put(key, params.get(key));

            paramsArray.put(subParam);
        }

        jsonObject.put("params", paramsArray);

        LogUtil.d("JSON", "BehaviorStatMessage: " + jsonObject);
        return jsonObject;
    }

    @Override
    public String getCollapseKey() {
        // Action "open" yields the inherited key followed by "_open".
        return super.getCollapseKey() + "_" + action;
    }
}
