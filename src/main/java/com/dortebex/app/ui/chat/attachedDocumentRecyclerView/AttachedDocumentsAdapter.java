/*
 * Shows a list of attached document URIs, one row per entry. The adapter keeps the list it was
 * given rather than a copy, so changes the caller makes to that list appear once the caller
 * notifies the adapter. Each holder gets the remove listener when it is created. The adapter never
 * removes entries itself; it leaves that to the listener.
 */
package com.dortebex.app.ui.chat.attachedDocumentRecyclerView;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dortebex.app.R;

import java.util.ArrayList;

public class AttachedDocumentsAdapter extends RecyclerView.Adapter<AttachedDocumentsAdapterViewHolder> {

    private OnItemRemoveListener onItemRemoveListener;
    private ArrayList<Uri> documentsList = new ArrayList<>();

    public AttachedDocumentsAdapter(ArrayList<Uri> documentsList, OnItemRemoveListener onItemRemoveListener) {
        this.documentsList = documentsList;
        this.onItemRemoveListener = onItemRemoveListener;
    }

    /**
     * Only holders created after this call get the new listener. Holders that already exist keep
     * the one they were built with.
     */
    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.onItemRemoveListener = onItemRemoveListener;
    }

    @Override
    public AttachedDocumentsAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttachedDocumentsAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_chat_document_item, parent, false), onItemRemoveListener);
    }

    @Override
    public void onBindViewHolder(AttachedDocumentsAdapterViewHolder holder, int position) {
        holder.setData(documentsList.get(position));
    }

    @Override
    public int getItemCount() {
        return documentsList.size();
    }

    public interface OnItemRemoveListener {
        void onDocumentRemove(int position);
    }

}
