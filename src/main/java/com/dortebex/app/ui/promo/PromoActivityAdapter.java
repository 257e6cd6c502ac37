/*
 * Binds promo items to grid cards and reports card taps to a listener. Each ViewHolder finds its
 * views, sets fonts and registers itself as the click handler on ivClickLayer. onClick forwards
 * the holder's current adapter position. setData fills the text, shows the date only for
 * non-commercial items, and loads the icon and image only for commercial items with URLs.
 * Positions 0 and 1 get a larger top margin because they form the grid's first row.
 */
package com.dortebex.app.ui.promo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.ui.promo.chatPromo.PromoItem;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.ImageUtil;
import com.dortebex.app.util.TimeUtil;
import com.dortebex.app.util.picassoTransformation.CircularTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

class PromoActivityAdapter extends RecyclerView.Adapter<PromoActivityAdapter.ViewHolder> {

    private OnFeedItemClickListener onFeedItemClickListener;
    /**
     * The empty initial list is replaced by the caller's list in the constructor, so both classes
     * read the same ArrayList.
     */
    private ArrayList<PromoItem> dataList = new ArrayList<>();

    PromoActivityAdapter(OnFeedItemClickListener onFeedItemClickListener, ArrayList<PromoItem> dataList) {
        this.onFeedItemClickListener = onFeedItemClickListener;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout is inflated whatever the viewType, so all item types look alike apart from
        // what setData fills in.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_feed_grid_item, parent, false), onFeedItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // In the two-column grid, positions 0 and 1 are the top row, and only they get the 24dp
        // top margin.
        holder.setData(dataList.get(position), position == 0 || position == 1);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is returned, so RecyclerView recycles holders only between items of
        // the same type.
        return dataList.get(position).getItemType();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //region [ Variables ]
        private OnFeedItemClickListener onFeedItemClickListener;
        private RelativeLayout rlMainContainer;
        private ImageView ivImage;
        private ImageView ivIcon;
        private TextView tvText;
        private TextView tvAuthor;
        private TextView tvDate;
        //endregion

        //region [ Constructors ]
        ViewHolder(View itemView, OnFeedItemClickListener onFeedItemClickListener) {
            super(itemView);
            this.onFeedItemClickListener = onFeedItemClickListener;
            rlMainContainer = (RelativeLayout) itemView.findViewById(R.id.rlMainContainer);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            // Only the overlay layer receives clicks; taps elsewhere on the card are not
            // forwarded.
            itemView.findViewById(R.id.ivClickLayer).setOnClickListener(this);
            setFonts();
        }
        //endregion

        //region [ Public ]
        public void setData(PromoItem promoItem, boolean firstCards) {
            setLeftRightMarginTopBottom(firstCards);
            tvText.setText(promoItem.getText());
            tvAuthor.setText(promoItem.getAuthor());
            // getDate is passed to Date(long), so it is read as milliseconds since the epoch.
            if (!promoItem.isCommercial()) {
                tvDate.setText(TimeUtil.convertDateToString(new Date(promoItem.getDate())));
                tvDate.setVisibility(View.VISIBLE);
            } else {
                tvDate.setVisibility(View.GONE);
            }
            // Icons load only for commercial items with a URL; other cards hide ivIcon.
            if (promoItem.getIconUrl() != null && !promoItem.getIconUrl().isEmpty() && promoItem.isCommercial()) {
                ivIcon.setVisibility(View.VISIBLE);
                // The icon is cropped to fill ivIcon's measured bounds before the circular
                // transform applies.
                Picasso.with(ivIcon.getContext())
                        .load(promoItem.getIconUrl())
                        .transform(new CircularTransform(0))
                        .fit()
                        .centerCrop()
                        .into(ivIcon);
            } else {
                // Hiding the icon also stops a recycled holder from still showing the previous
                // card's icon.
                ivIcon.setVisibility(View.GONE);

            }
            if (promoItem.getImgUrl() != null && !promoItem.getImgUrl().isEmpty() && promoItem.isCommercial()) {
                // Picasso's into() replaces any request still pending for this ImageView, so an
                // earlier card's image cannot overwrite this one.
                Picasso.with(ivImage.getContext())
                        .load(promoItem.getImgUrl())
                        .fit()
                        .centerCrop()
                        .into(ivImage);
            } else {
                // Non-commercial cards, or cards without an image URL, show the accent colour in
                // place of an image, which also clears any image left by a recycled holder. A load
                // still running for the holder's earlier card is cancelled so it cannot land here.
                Picasso.with(ivImage.getContext()).cancelRequest(ivImage);
                ivImage.setImageResource(R.color.accentColor);
            }
        }

        private void setLeftRightMarginTopBottom(boolean firstCards) {
            // The cast requires rlMainContainer's parent in activity_feed_grid_item to be a
            // LinearLayout; otherwise binding throws ClassCastException.
            LinearLayout.LayoutParams rootViewLayoutParams = (LinearLayout.LayoutParams) rlMainContainer.getLayoutParams();
            // Each card gets 6dp on each side, so two neighbouring cards are 12dp apart. The first
            // row also gets 24dp at the top.
            int halfDefaultMargin = ImageUtil.convertDpToPixel(6, rlMainContainer.getContext());
            int topMargin = ImageUtil.convertDpToPixel(24, rlMainContainer.getContext());
            if (firstCards) {
                // The margins are written into the existing layout params object, so every bind
                // must set all four margins to undo values from a recycled holder.
                rootViewLayoutParams.setMargins(halfDefaultMargin, topMargin, halfDefaultMargin, halfDefaultMargin);
            } else {
                rootViewLayoutParams.setMargins(halfDefaultMargin, halfDefaultMargin, halfDefaultMargin, halfDefaultMargin);
            }
        }
        //endregion

        //region [ Private ]
        private void setFonts() {
            tvText.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Medium.ttf"));
            tvAuthor.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
            tvDate.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/Roboto-Regular.ttf"));
        }
        //endregion

        @Override
        public void onClick(View view) {
            // With a null listener, taps are ignored. The position is read at tap time, so it
            // follows later changes to the list rather than the position at bind time.
            if (onFeedItemClickListener != null) {
                onFeedItemClickListener.onFeedItemClick(view, getAdapterPosition());
            }
        }

    }

    /**
     * Implemented by PromoActivity. The position it receives is an adapter position in the shared
     * list.
     */
    interface OnFeedItemClickListener {
        void onFeedItemClick(View view, int position);
    }

}
