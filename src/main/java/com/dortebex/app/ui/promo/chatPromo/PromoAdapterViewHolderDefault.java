/*
 * Renders one promo card: text and author always, then the date, icon and image according to
 * whether the item is commercial. The constructor looks up the views once, applies fonts and wires
 * the click layer. Each bind then resets the margins and every view whose content varies, because
 * holders are recycled across items. Taps are forwarded with the holder's current adapter
 * position.
 */
package com.dortebex.app.ui.promo.chatPromo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.picassoTransformation.CircularTransform;
import com.squareup.picasso.Picasso;

import java.util.Date;

class PromoAdapterViewHolderDefault extends PromoAdapterViewHolder implements View.OnClickListener {

    private PromoAdapter.OnFeedItemClickListener onFeedItemClickListener;

    private RelativeLayout rlMainContainer;
    private ImageView ivImage, ivIcon;
    private TextView tvText, tvAuthor, tvDate;

    PromoAdapterViewHolderDefault(View itemView, PromoAdapter.OnFeedItemClickListener onFeedItemClickListener) {
        super(itemView);

        this.onFeedItemClickListener = onFeedItemClickListener;

        rlMainContainer = itemView.findViewById(R.id.rlMainContainer);

        ivImage = itemView.findViewById(R.id.ivImage);
        ivIcon = itemView.findViewById(R.id.ivIcon);

        tvText = itemView.findViewById(R.id.tvText);
        tvAuthor = itemView.findViewById(R.id.tvAuthor);
        tvDate = itemView.findViewById(R.id.tvDate);

        // Clicks are taken on this overlay view rather than on the whole item, and are forwarded
        // by onClick.
        itemView.findViewById(R.id.ivClickLayer).setOnClickListener(this);

        tvText.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Medium.ttf"));
        tvAuthor.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
        tvDate.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));

    }

    @Override
    public void setData(PromoItem promoItem, boolean isFirst, boolean isLast) {
        setLeftRightMargin(isFirst, isLast);

        tvText.setText(promoItem.getText());
        tvAuthor.setText(promoItem.getAuthor());

        // Visibility is set in both branches because a recycled holder may still show the previous
        // item's date state.
        if (!promoItem.isCommercial()) {
            tvDate.setText(TimeUtil.convertDateToString(new Date(promoItem.getDate())));
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvDate.setVisibility(View.GONE);
        }

        // The round icon appears only for a commercial item with a non-empty icon URL; a null or
        // empty URL, or a non-commercial item, hides it.
        if (promoItem.getIconUrl() != null && !promoItem.getIconUrl().isEmpty() && promoItem.isCommercial()) {
            ivIcon.setVisibility(View.VISIBLE);
            Picasso.with(ivIcon.getContext())
                    .load(promoItem.getIconUrl())
                    .transform(new CircularTransform(0))
                    .fit()
                    .centerCrop()
                    .into(ivIcon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        if (promoItem.getImgUrl() != null && !promoItem.getImgUrl().isEmpty() && promoItem.isCommercial()) {
            Picasso.with(ivImage.getContext())
                    .load(promoItem.getImgUrl())
                    .fit()
                    .centerCrop()
                    .into(ivImage);
        } else {
            // Cancelling first stops a load started for a previous item on this recycled holder
            // from landing after the accent-colour fill is set.
            Picasso.with(ivImage.getContext()).cancelRequest(ivImage);
            ivImage.setImageResource(R.color.accentColor);
        }
    }

    /**
     * Outer edges get double the base gap and inner edges get single, so two neighbours together
     * also leave double. With a base of 18 px, the first card has 36 left and 18 right, a middle
     * card has 18 on each side, and the last has 18 left and 36 right. A single item is both first
     * and last and takes the first branch.
     */
    private void setLeftRightMargin(boolean isFirst, boolean isLast) {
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
            // getAdapterPosition can return RecyclerView.NO_POSITION while the item is being
            // removed or layout is pending, so the listener must handle -1.
            onFeedItemClickListener.onFeedItemClick(v, getAdapterPosition());
        }
    }

}
