/*
 * Receiver of a sound cell's events; each callback gets the Sound concerned.
 */
package com.syrovex.soundboard.ui;

import com.syrovex.soundboard.model.Sound;

public interface SoundSelectionListener {
    void onSoundSelected(Sound sound);

    void onSoundShareSelected(Sound sound);

    void onLongClicked(Sound sound);
}
