/*
 * Binds the trailing "more" entry, which shows no item data. setData only sets the same edge-aware
 * horizontal margins as the default card. Taps on the floating button are passed to the shared
 * listener with the adapter position.
 */
package com.dortebex.app.ui.promo.chatPromo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.dortebex.app.R;
import com.dortebex.app.util.ImageUtil;

class PromoAdapterViewHolderMore extends PromoAdapterViewHolder implements View.OnClickListener {

    private PromoAdapter.OnFeedItemClickListener onFeedItemClickListener;

    private RelativeLayout rlMainContainer;

    PromoAdapterViewHolderMore(View itemView, PromoAdapter.OnFeedItemClickListener onFeedItemClickListener) {
        super(itemView);

        this.onFeedItemClickListener = onFeedItemClickListener;

        rlMainContainer = itemView.findViewById(R.id.rlMainContainer);

        itemView.findViewById(R.id.fab).setOnClickListener(this);

    }

    @Override
    public void setData(PromoItem feedItem, boolean isFirst, boolean isLast) {
        // The item is ignored. With a base of 18 px this entry gets 18 left and 36 right when
        // last, and 36 left and 18 right when first, which wins if it is alone.
        RecyclerView.LayoutParams rootViewLayoutParams = (RecyclerView.LayoutParams) rlMainContainer.getLayoutParams();

        int halfDefaultMargin = ImageUtil.convertDpToPixel(6, rlMainContainer.getContext());

        if (isFirst) {
            rootViewLayoutParams.setMargins(
                    halfDefaultMargin * 2,
                    0,
                    halfDefaultMargin,
                    0
            );
        } else if (isLast) {
            rootViewLayoutParams.setMargins(
                    halfDefaultMargin,
                    0,
                    halfDefaultMargin * 2,
                    0
            );
        } else {
            rootViewLayoutParams.setMargins(
                    halfDefaultMargin,
                    0,
                    halfDefaultMargin,
                    0
            );
        }
    }

    @Override
    public void onClick(View v) {
        if (onFeedItemClickListener != null) {
            // As in the default card, the position may be RecyclerView.NO_POSITION during removal
            // or while layout is pending.
            onFeedItemClickListener.onFeedItemClick(v, getAdapterPosition());
        }
    }

}
