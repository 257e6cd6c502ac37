/*
 * Holds the selection state for the tile row. It binds each PreviewImageItem to a view holder,
 * moves the selection when a holder reports a click, and forwards the new position and its
 * sourceImage to the OnItemSelected listener. currentSelectedPosition is the only state it owns,
 * and the selection getters the activity calls all read the item at that position.
 */
package com.dortebex.app.ui.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;

import java.util.ArrayList;

public class SelectScheduleBackgroundAdapter extends RecyclerView.Adapter<SelectScheduleBackgroundAdapterViewHolder> implements SelectScheduleBackgroundAdapterViewHolder.OnItemClicked {

    private ArrayList<SelectScheduleBackgroundActivity.PreviewImageItem> previewImageList;

    private OnItemSelected onItemSelected;

    private int currentSelectedPosition = 0;

    public interface OnItemSelected {
        void selectedItem(int position,int resId);
    }

    /**
     * Stops at the first tile whose sourceImage equals the given id, and with no match the
     * selection stays on tile 0. For example, the -1 that onCreate passes for a stored user photo
     * matches tile 0 itself.
     */
    public SelectScheduleBackgroundAdapter(int alreadySelectedBgResId,ArrayList<SelectScheduleBackgroundActivity.PreviewImageItem> previewImageList) {


        this.previewImageList = previewImageList;

        boolean find = false;
        for(int i = 0;i<previewImageList.size() && !find;i++){
            if(previewImageList.get(i).sourceImage == alreadySelectedBgResId){
                currentSelectedPosition = i;
                find = true;
            }
        }
    }

    @Override
    public SelectScheduleBackgroundAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View newItemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_change_schedule_background_image_listitem, parent, false);
        SelectScheduleBackgroundAdapterViewHolder viewHolder = new SelectScheduleBackgroundAdapterViewHolder(newItemView);
        viewHolder.setOnItemClicked(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SelectScheduleBackgroundAdapterViewHolder holder, int position) {
        holder.setImage(position,previewImageList.get(position).previewImage, currentSelectedPosition == position,previewImageList.get(position).isLocked);
    }

    @Override
    public int getItemCount() {
        return previewImageList.size();
    }

    @Override
    public void onItemClick(int position) {
        // getAdapterPosition can report NO_POSITION (-1) while the list is changing; any
        // out-of-range position is treated as tile 0, the gallery tile.
        if (position < 0 || position >= previewImageList.size()) {
            position = 0;
        }
        currentSelectedPosition = position;
        // Rebinds every holder so the check mark leaves the previously selected tile.
        notifyDataSetChanged();
        if (onItemSelected != null) {
            onItemSelected.selectedItem(position,previewImageList.get(position).sourceImage);
        }
    }

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public boolean selectedImageIsFree() {
       return !previewImageList.get(currentSelectedPosition).isLocked;
    }

    public int getSelectedImageId() {
       return previewImageList.get(currentSelectedPosition).sourceImage;
    }
    public String getSelectedImageKey() {
        return previewImageList.get(currentSelectedPosition).imageKey;
    }

    public int getSelectedImagePosition() {
        return currentSelectedPosition;
    }
}
