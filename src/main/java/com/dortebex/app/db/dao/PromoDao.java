/*
 * Stores promo items and lists them, optionally without commercial ones, using a new instance per
 * getInstance call.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Promo;
import com.dortebex.app.util.PromoType;

import io.realm.RealmResults;

public class PromoDao extends BaseDAO {

    public static PromoDao getInstance() {
        return new PromoDao();
    }

    public void clearTable() {
        super.deleteAll(Promo.class);
    }

    public void addPromoItem(String id, String type, int date, String url, String img, String name, String text, String icon) {
        Promo promoObj = new Promo();
        promoObj.setId(id);
        promoObj.setType(type);
        promoObj.setDate(date);
        promoObj.setUrl(url);
        promoObj.setImg(img);
        promoObj.setName(name);
        promoObj.setText(text);
        promoObj.setIcon(icon);

        realm.beginTransaction();
        // Upserts by primary key, so an existing id is replaced; closeRealm afterwards ends this
        // instance's use.
        realm.copyToRealmOrUpdate(promoObj);
        realm.commitTransaction();
        closeRealm();
    }

    public RealmResults<Promo> getAllPromo(boolean hideCommercial) {
        // With hideCommercial, every promo whose type equals PromoType.COMMERCIAL is left out.
        return (hideCommercial) ? realm.where(Promo.class).notEqualTo("type", PromoType.COMMERCIAL).findAll()
                : realm.where(Promo.class).findAll();
    }
}
