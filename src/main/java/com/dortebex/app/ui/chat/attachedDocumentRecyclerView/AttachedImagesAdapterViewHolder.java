/*
 * Binds one attached-image thumbnail and forwards taps on its remove control to a listener. The
 * adapter sets that listener right after it creates the holder. Images load through Picasso, sized
 * to the view and given rounded corners.
 */
package com.dortebex.app.ui.chat.attachedDocumentRecyclerView;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortebex.app.R;
import com.dortebex.app.util.FileUtil;
import com.dortebex.app.util.picassoTransformation.CornerTransform;
import com.squareup.picasso.Picasso;

public class AttachedImagesAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private FrameLayout flRemove;
    private ImageView ivImage;

    private OnViewClickListener onViewClickListener;

    public AttachedImagesAdapterViewHolder(View itemView) {
        super(itemView);

        ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
        flRemove = (FrameLayout) itemView.findViewById(R.id.flRemove);
        flRemove.setOnClickListener(this);
    }

    public void setData(Uri imagePath){
        // Non-image URIs load nothing, and a recycled holder drops its previous picture.
        if(FileUtil.isImage(imagePath.getPath())){
            // fit() makes Picasso wait until ivImage has been measured and then scale the image to
            // that size before the corner transform runs.
            Picasso.with(ivImage.getContext()).load(imagePath)
                    .fit()
                    .transform(new CornerTransform(0, 10))
                    .into(ivImage);
        } else {
            Picasso.with(ivImage.getContext()).cancelRequest(ivImage);
            ivImage.setImageDrawable(null);
        }
    }

    /**
     * Set once per holder by the adapter. While it is unset, taps on the remove control are
     * ignored.
     */
    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    @Override
    public void onClick(View v) {
        // A tap during layout has no position (NO_POSITION) and is dropped.
        if(onViewClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            onViewClickListener.onCLick(v, getAdapterPosition());
    }

    /**
     * The position passed is the holder's adapter position at the moment of the tap. The check in
     * onClick means it is never NO_POSITION.
     */
    public interface OnViewClickListener{
        void onCLick(View v, int pozition);
    }
}
