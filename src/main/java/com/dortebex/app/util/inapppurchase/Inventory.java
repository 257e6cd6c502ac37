package com.dortebex.app.util.inapppurchase;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * @return the user's purchase of sku, or null if the user doesn't own it
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // A second purchase of the same sku replaces the first.
        mPurchaseMap.put(purchase.getSku(), purchase);
    }
}
