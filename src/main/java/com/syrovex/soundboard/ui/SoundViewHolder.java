/*
 * Displays one grid cell: the sound's title on a card, whose clicks, long presses and share-icon
 * taps are forwarded to a SoundSelectionListener with the bound sound. bind must run before any
 * click so that sound is set, and a listener must be given through setItemListener, which returns
 * this for chaining.
 */
package com.syrovex.soundboard.ui;

import android.content.Context;
import android.widget.TextView;

import com.syrovex.soundboard.R;
import com.syrovex.soundboard.model.Sound;
import com.syrovex.soundboard.widgets.SquareRelativeLayout;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.LongClick;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_square)
public class SoundViewHolder extends SquareRelativeLayout {

    @ViewById
    TextView tvSoundName;

    private Sound sound;
    private SoundSelectionListener itemListener;

    public SoundViewHolder(Context context) {
        super(context);
    }

    public SoundViewHolder setItemListener(SoundSelectionListener itemListener){
        this.itemListener = itemListener;
        return this;
    }

    /**
     * With no listener set, this only prints a stack trace and returns null.
     */
    public SoundSelectionListener getItemListener() {
        if (itemListener != null) return itemListener;
        else {
            try {
                throw new IllegalAccessException("YOU MUST IMPLEMENT A SoundSelectionListener INTERFACE");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Cells are reused, so each bind replaces the sound that later clicks report.
     */
    public void bind(Sound sound) {
        this.sound = sound;
        tvSoundName.setText(sound.getTitle());
    }

    @LongClick(R.id.card_view)
    boolean buttonLongClick(){
        getItemListener().onLongClicked(sound);
        // Consumed, so its release opens only the menu and plays no sound.
        return true;
    }

    @Click(R.id.card_view)
    void buttonClick(){
        getItemListener().onSoundSelected(sound);
    }

    @Click(R.id.menu_share)
    void menuClick(){
        getItemListener().onSoundShareSelected(sound);
    }

}
