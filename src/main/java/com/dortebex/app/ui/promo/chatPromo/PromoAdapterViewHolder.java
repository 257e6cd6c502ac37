/*
 * Common base that lets the adapter bind either holder through one setData call carrying the item
 * and its edge flags.
 */
package com.dortebex.app.ui.promo.chatPromo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class PromoAdapterViewHolder extends RecyclerView.ViewHolder {

    PromoAdapterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(PromoItem feedItem, boolean isFirst, boolean isLast);

}
