/*
 * Feeds a RecyclerView with PromoItem entries, letting each item's own type choose between a full
 * promo card and a single "more" entry. Binding passes each holder its item and whether it sits
 * first or last, so the holder can set edge margins. Both holder kinds report taps through the one
 * listener given to the constructor.
 */
package com.dortebex.app.ui.promo.chatPromo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortebex.app.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapterViewHolder> {

    public static final int VIEW_TYPE_DEFAULT = 0;
    public static final int VIEW_TYPE_MORE = 1;

    private OnFeedItemClickListener onFeedItemClickListener;
    private ArrayList<PromoItem> dataList = new ArrayList<>();

    /**
     * Keeps the caller's list object itself rather than a copy, so it must be non-null; the
     * listener may be null, which both holders check before calling it.
     */
    public PromoAdapter(OnFeedItemClickListener onFeedItemClickListener, ArrayList<PromoItem> dataList) {
        this.onFeedItemClickListener = onFeedItemClickListener;
        this.dataList = dataList;
    }

    @Override
    public PromoAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PromoAdapterViewHolder viewHolder;
        // VIEW_TYPE_MORE gets the "more" layout; any other type value, including
        // VIEW_TYPE_DEFAULT, falls through to the default card.
        switch (viewType) {
            case VIEW_TYPE_MORE:
                viewHolder = new PromoAdapterViewHolderMore(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_feed_item_more, parent, false), onFeedItemClickListener);
                break;
            default:
                viewHolder = new PromoAdapterViewHolderDefault(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_feed_item, parent, false), onFeedItemClickListener);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PromoAdapterViewHolder holder, int position) {
        // With three items, position 0 is passed as first, 2 as last and 1 as neither; a lone item
        // is both first and last.
        holder.setData(dataList.get(position), position == 0, position == dataList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getItemType();
    }

    public interface OnFeedItemClickListener {
        void onFeedItemClick(View view, int position);
    }

}
