/*
 * Turns stored Promo rows into PromoItem cards. getChatPromoData keeps a prefix of the list from
 * getPromoActivityData, and getChatPromoDataSize counts the rows without building cards. Each read
 * calls closeRealm on the DAO before returning.
 */
package com.dortebex.app.db.manager;

import com.dortebex.app.db.dao.PromoDao;
import com.dortebex.app.db.model.Promo;
import com.dortebex.app.ui.promo.chatPromo.PromoItem;
import com.dortebex.app.util.PromoType;

import java.util.ArrayList;

/**
 * Promo cards for the screens; a subscriber sees no commercial ones.
 */
public class PromoManager {

    /**
     * How many cards the chat list shows before its "more" card.
     */
    private static final int CHAT_PROMO_COUNT = 3;

    public static ArrayList<PromoItem> getPromoActivityData(boolean haveSubscribe) {
        PromoDao promoDao = PromoDao.getInstance();
        ArrayList<PromoItem> items = new ArrayList<>();
        for (Promo promo : promoDao.getAllPromo(haveSubscribe)) {
            // A card is commercial only when its type equals PromoType.COMMERCIAL; a null type
            // gives false.
            items.add(new PromoItem(promo.getId(), promo.getText(), promo.getUrl(), promo.getName(), promo.getImg(),
                    promo.getIcon(), PromoType.COMMERCIAL.equals(promo.getType()), promo.getDate()));
        }
        promoDao.closeRealm();
        return items;
    }

    public static ArrayList<PromoItem> getChatPromoData(boolean haveSubscribe) {
        ArrayList<PromoItem> items = getPromoActivityData(haveSubscribe);
        // With 5 cards this keeps the first 3, and with 2 it keeps both; copying the subList view
        // detaches the result from items.
        return new ArrayList<>(items.subList(0, Math.min(CHAT_PROMO_COUNT, items.size())));
    }

    public static int getChatPromoDataSize(boolean haveSubscribe) {
        PromoDao promoDao = PromoDao.getInstance();
        // The count is not capped: 5 rows give 5 here, though the chat data holds 3.
        int size = promoDao.getAllPromo(haveSubscribe).size();
        promoDao.closeRealm();
        return size;
    }
}
