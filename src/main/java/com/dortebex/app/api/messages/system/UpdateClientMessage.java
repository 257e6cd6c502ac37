package com.dortebex.app.api.messages.system;

import com.dortebex.app.api.messages.BaseMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Класс для отправки актуальной информации о клиенте.
 */

public class UpdateClientMessage extends BaseMessage {

    private String device;
    private String os;
    private String v;
    private String lang;
    private String client_id;
    private String push_token;

    /**
     * Метод для создания сообщения
     * @param device Тип устройства клиента.
     * @param os Версия ОС клиента.
     * @param v Версия приложения клиента.
     * @param lang Язык клиента.
     * @param client_id Идентификатор клиента.
     * @param push_token Токен для пуш-уведомлений.
     */
    public UpdateClientMessage(String device, String os, String v, String lang, String client_id, String push_token) {
        this.device = device;
        this.os = os;
        this.v = v;
        this.lang = lang;
        this.client_id = client_id;
        this.push_token = push_token;
    }

    /**
     * Every field is sent flat at the top level; null fields are left out of the JSON rather than
     * sent as null.
     */
    @Override
    public JSONObject encodeToJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("device", device);
        json.put("os", os);
        json.put("v", v);
        json.put("lang", lang);
        json.put("client_id", client_id);
        json.put("push_token", push_token);

        return json;
    }
}
