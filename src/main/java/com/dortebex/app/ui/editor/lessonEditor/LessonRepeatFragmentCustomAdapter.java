/*
 * RecyclerView adapter that shows each date from the caller's list plus one extra trailing cell
 * used for adding. The list is held by reference, so the fragment's edits show here after a
 * notify. A tap on the trailing cell calls add(); a tap on a date cell calls remove(position) and
 * then refreshes the grid.
 */
package com.dortebex.app.ui.editor.lessonEditor;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortebex.app.R;
import com.dortebex.app.util.FontUtil;
import com.dortebex.app.util.TimeUtil;

import java.util.ArrayList;

public class LessonRepeatFragmentCustomAdapter extends RecyclerView.Adapter<LessonRepeatFragmentCustomAdapter.ViewHolder> {
    private LessonRepeatFragmentCustomAdapterOnClickListener lessonRepeatFragmentCustomAdapterOnClickListener;
    private ArrayList<Long> dateList;

    public LessonRepeatFragmentCustomAdapter(ArrayList<Long> dateList) {
        this.dateList = dateList;
    }

    public void setLessonRepeatFragmentCustomAdapterOnClickListener(LessonRepeatFragmentCustomAdapterOnClickListener lessonRepeatFragmentCustomAdapterOnClickListener) {
        this.lessonRepeatFragmentCustomAdapterOnClickListener = lessonRepeatFragmentCustomAdapterOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repeat_lesson_custom_date, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The trailing position has no date and gets an empty string; setData then shows the add
        // label instead.
        holder.setData(position < dateList.size() ? TimeUtil.convertMillisToSimpleDate(dateList.get(position)) : "");
    }

    @Override
    public int getItemCount() {
        // The extra item is the add cell, so an empty date list still shows one cell.
        return dateList.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvDate;
        private View ivAdd, ivRemove;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivAdd = itemView.findViewById(R.id.ivAdd);
            ivRemove = itemView.findViewById(R.id.ivRemove);

            // The whole container takes the tap, not only the add or remove icon.
            itemView.findViewById(R.id.llContainer).setOnClickListener(this);
            tvDate.setTypeface(FontUtil.getFont(itemView.getContext(), "fonts/PF_DinDisplay_Pro_Light.ttf"));
        }

        public void setData(String date) {
            // A position equal to the list size is the trailing cell, which shows the add icon and
            // hides the remove icon.
            if (getAdapterPosition() == dateList.size()) {
                tvDate.setText(R.string.item_repeat_lesson_custom_date_add);
                ivAdd.setVisibility(View.VISIBLE);
                ivRemove.setVisibility(View.GONE);
            } else {
                tvDate.setText(date);
                ivAdd.setVisibility(View.GONE);
                ivRemove.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            // A cell tapped again before the grid relays out after a refresh has no position.
            if (lessonRepeatFragmentCustomAdapterOnClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (getAdapterPosition() == dateList.size()) {
                    lessonRepeatFragmentCustomAdapterOnClickListener.add();
                } else {
                    lessonRepeatFragmentCustomAdapterOnClickListener.remove(getAdapterPosition());
                    // The listener has already removed the date from the shared list, so the full
                    // refresh moves the following cells and the add cell up by one.
                    notifyDataSetChanged();
                }
            }
        }
    }
}
