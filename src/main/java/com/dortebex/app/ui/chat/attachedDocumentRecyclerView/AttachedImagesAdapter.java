/*
 * Shows attached image URIs as thumbnails and handles their removal itself. Each holder created
 * here sends remove taps back to this adapter. The adapter deletes the entry from the list it was
 * given, refreshes every row, and then tells the optional listener which position went and how
 * many remain.
 */
package com.dortebex.app.ui.chat.attachedDocumentRecyclerView;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;

import java.util.ArrayList;

public class AttachedImagesAdapter extends RecyclerView.Adapter<AttachedImagesAdapterViewHolder> implements AttachedImagesAdapterViewHolder.OnViewClickListener {

    private OnItemRemoveListener onItemRemoveListener;
    private ArrayList<Uri> imagesList = new ArrayList<>();

    public AttachedImagesAdapter(ArrayList<Uri> imagesList) {
        this.imagesList = imagesList;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    @Override
    public AttachedImagesAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AttachedImagesAdapterViewHolder holder =  new AttachedImagesAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.attached_image_adapter_item, parent, false));
        holder.setOnViewClickListener(this);

        return holder;
    }

    @Override
    public void onBindViewHolder(AttachedImagesAdapterViewHolder holder, int position) {
        holder.setData(imagesList.get(position));
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }

    /**
     * The caller's list is changed in place, so the caller sees the removal. For three images and
     * a tap on position 1, the entry is removed and the listener gets (1, 2). notifyDataSetChanged
     * rebinds every row, so the rows after the removed one report their shifted positions on the
     * next tap.
     */
    @Override
    public void onCLick(View v, int position) {
        imagesList.remove(position);
        notifyDataSetChanged();

        if(onItemRemoveListener != null)
            onItemRemoveListener.onRemove(position, imagesList.size());
    }

    public interface OnItemRemoveListener{
        void onRemove(int pos, int count);
    }
}
