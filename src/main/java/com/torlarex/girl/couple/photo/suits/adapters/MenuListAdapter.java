/*
 * Turns a list of Constant.MenuItem into centred, horizontally padded text cells and forwards
 * every tap to a single MenuItemClickLister. Entries are appended through addData, the listener
 * through setClickListener. setSelected only repaints colours: the adapter never selects an entry
 * by itself, so a listener that wants the tap marked must call setSelected.
 */
package com.torlarex.girl.couple.photo.suits.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlarex.girl.couple.photo.suits.R;
import com.torlarex.girl.couple.photo.suits.utils.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom menu: one text item an entry. A tap is reported to the listener; setSelected marks the
 * selected entry in another colour.
 */
public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.Holder> {
    private final Context context;
    private final ArrayList<Constant.MenuItem> items = new ArrayList<>();
    private MenuItemClickLister clickListener;
    /**
     * -1 matches no position, so every entry stays black until setSelected is called.
     */
    private int selected = -1;

    public MenuListAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(MenuItemClickLister clickListener) {
        this.clickListener = clickListener;
    }

    public void addData(List<Constant.MenuItem> list) {
        // Appends without notifying the RecyclerView, so entries added after the list has been
        // laid out appear only after a later notify, such as the one setSelected makes.
        items.addAll(list);
    }

    public void setSelected(int position) {
        selected = position;
        // A full refresh rebinds every cell, so the old entry loses the selected colour and the
        // new one gains it.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(32, 0, 32, 0);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(textView);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.textView.setText(items.get(position).getMenuName());
        holder.textView.setTextColor(position == selected ? context.getResources().getColor(R.color.selected) : Color.BLACK);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than bind time, so it stays correct
                // after rebinds.
                clickListener.onMenuListClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
