/*
 * Draws one tile and reports clicks on it. setImage shows the add icon for position 0, and for
 * other positions the preview with a check mark when selected, plus a lock badge for locked tiles.
 * The click listener passes the holder's adapter position to OnItemClicked, which the adapter sets
 * right after creating the holder.
 */
package com.dortebex.app.ui.settings;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dortebex.app.R;

public class SelectScheduleBackgroundAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView ivImage;
    private ImageView ivForSale;
    private ImageView ivSelected;
    private ImageView ivAdd;
    private View tvAdd, tvSelected;

    private OnItemClicked onItemClicked;

    public SelectScheduleBackgroundAdapterViewHolder(View v) {
        super(v);
        ivImage = (ImageView) v.findViewById(R.id.ivImage);
        ivForSale = (ImageView) v.findViewById(R.id.ivForSale);
        ivSelected = (ImageView) v.findViewById(R.id.ivSelected);
        ivAdd  = (ImageView) v.findViewById(R.id.ivAdd);
        tvAdd = v.findViewById(R.id.tvAdd);
        tvSelected = v.findViewById(R.id.tvSelected);
        v.setOnClickListener(this);
    }

    public void setImage(int position,int previewImage, boolean isSelected,boolean isLocked) {
        if(position == 0){
            ivAdd.setVisibility(View.VISIBLE);
            ivSelected.setVisibility(View.INVISIBLE);
            ivImage.setVisibility(View.INVISIBLE);
        }
        else{
            ivAdd.setVisibility(View.INVISIBLE);
            // The check mark's drawable is multiplied with white before its visibility is set.
            ivSelected.getDrawable().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            ivSelected.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            ivImage.setBackgroundResource(previewImage);
            ivImage.setVisibility(View.VISIBLE);
        }
        // This applies to tile 0 too, which is locked for users without a subscription.
        ivForSale.setVisibility(isLocked ? View.VISIBLE : View.INVISIBLE);
        // Each mark's word shows with it.
        tvAdd.setVisibility(ivAdd.getVisibility());
        tvSelected.setVisibility(ivSelected.getVisibility());
    }

    @Override
    public void onClick(View v) {
        if (onItemClicked != null) {
            // Clicks are dropped until a listener is set.
            onItemClicked.onItemClick(getAdapterPosition());
        }
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    public interface OnItemClicked {
        void onItemClick(int position);
    }
}
