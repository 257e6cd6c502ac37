/*
 * Binds one attached-document row. The row shows the last segment of the URI's path as the
 * document name, and a tap on the remove control reports the row's adapter position to the
 * listener.
 */
package com.dortebex.app.ui.chat.attachedDocumentRecyclerView;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortebex.app.R;

import java.io.File;

public class AttachedDocumentsAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private AttachedDocumentsAdapter.OnItemRemoveListener onItemRemoveListener;
    private TextView llDocName;

    public AttachedDocumentsAdapterViewHolder(View itemView, AttachedDocumentsAdapter.OnItemRemoveListener onItemRemoveListener) {
        super(itemView);

        this.onItemRemoveListener = onItemRemoveListener;

        llDocName = (TextView) itemView.findViewById(R.id.llDocName);
        itemView.findViewById(R.id.rlRemove).setOnClickListener(this);
    }

    public void setData(Uri uri){
        File file = new File(uri.getPath());
        llDocName.setText(file.getName());
    }

    @Override
    public void onClick(View v) {
        // A tap while a layout is pending has no position (RecyclerView.NO_POSITION) and is
        // dropped.
        if(onItemRemoveListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            onItemRemoveListener.onDocumentRemove(getAdapterPosition());
    }
}
