/*
 * Replaces the locally stored promo list with the one in a server payload. proceed parses the
 * "list" array, clears the Promo table through PromoDao, and then adds one row per item. The id,
 * type and date fields are required, while url, img, name, text and icon fall back to an empty
 * string when absent. A JSONException is printed and logged rather than rethrown, so the caller
 * never sees the failure.
 */
package com.dortebex.app.util.handler;

import com.dortebex.app.db.dao.PromoDao;
import com.dortebex.app.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoResultHandler {

    /**
     * The table is cleared once "list" is read, so a malformed payload, or one missing "list",
     * keeps the old promos.
     */
    public static void proceed(String dataObject) {

        try {
            LogUtil.d("Promo", "PromoResultHandler#proceed#dataObject: " + dataObject);
            //Получаем массив json из основного объекта
            JSONObject object = new JSONObject(dataObject);
            JSONArray messageJsonArray = object.getJSONArray("list");

            //Очищаем таблицу Promo
            PromoDao.getInstance().clearTable();

            // The table is already cleared at this point, so an item missing id, type or date
            // throws here. Only the items before it stay stored.
            for (int i = 0; i < messageJsonArray.length(); i++) {
                JSONObject messageObject = messageJsonArray.getJSONObject(i);

                //получаем данные предложения
                String promoId = messageObject.getString("id");
                String promoType = messageObject.getString("type");
                int date = messageObject.getInt("date");
                // A missing optional field is passed to the DAO as an empty string, so every item
                // reaches addPromoItem with all eight values set.
                String url = "";
                if (messageObject.has("url")) {
                    url = messageObject.getString("url");
                }
                String img = "";
                if (messageObject.has("img")) {
                    img = messageObject.getString("img");
                }
                //Необязательные поля
                String name = "";
                if (messageObject.has("name")) {
                    name = messageObject.getString("name");
                }
                String text = "";
                if (messageObject.has("text")) {
                    text = messageObject.getString("text");
                }
                String icon = "";
                if (messageObject.has("icon")) {
                    icon = messageObject.getString("icon");
                }

                PromoDao.getInstance().addPromoItem(promoId, promoType, date, url, img, name, text, icon);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("Promo", e.getMessage());
        }
    }

}
