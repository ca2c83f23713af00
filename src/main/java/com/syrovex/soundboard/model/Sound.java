/*
 * Has no setters or constructor, so the fields get values only through reflection, such as a JSON
 * parser.
 */
package com.syrovex.soundboard.model;

/** An entry of res/raw/sound_list.json; file names its audio in res/raw. */
public class Sound {
    private String title;
    private String file;

    public String getTitle() {
        return title;
    }

    public String getFile() {
        return file;
    }
}
