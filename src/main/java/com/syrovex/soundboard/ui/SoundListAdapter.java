/*
 * RecyclerView adapter showing one cell per Sound. Each cell is the generated SoundViewHolder_
 * view itself, wrapped in an anonymous ViewHolder. Binding casts the holder's itemView back to
 * SoundViewHolder and hands it the sound at that position. Cell events go to the listener the cell
 * received when it was created.
 */
package com.syrovex.soundboard.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syrovex.soundboard.model.Sound;

import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.List;

@EBean
public class SoundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before setItems. setItems keeps the caller's list itself
     * rather than a copy.
     */
    private List<Sound> items = new ArrayList<>();
    private SoundSelectionListener soundSelectionListener;

    public void setItems(List<Sound> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Set this before cells are created, since each cell takes the listener only in
     * onCreateViewHolder and earlier cells keep the old one.
     */
    public void setSoundSelectionListener(SoundSelectionListener soundSelectionListener) {
        this.soundSelectionListener = soundSelectionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(SoundViewHolder_.build(parent.getContext()).setItemListener(soundSelectionListener)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SoundViewHolder) holder.itemView).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
