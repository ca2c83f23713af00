/*
 * Process-wide singleton that plays, shares and installs the app's bundled sounds. A sound's file
 * name is resolved to a raw resource id. Playing hands that id to a MediaPlayer, while sharing and
 * setting a tone first copy the raw audio into a new MediaStore audio row and pass on its Uri.
 * setContext must have been called first, since every method reads the stored context.
 */
package com.syrovex.soundboard.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import com.syrovex.soundboard.model.Sound;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Scanner;

public class Helper {
    /**
     * Built eagerly at class load, so getInstance never returns null, but context stays null until
     * setContext runs.
     */
    private static final Helper instance = new Helper();

    private Context context;

    public static Helper getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String inputStreamToString(InputStream inputStream) {
        // The \\A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty stream makes next() throw NoSuchElementException.
        return new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
    }

    public void playSound(Sound sound) {
        MediaPlayer player = MediaPlayer.create(context, rawId(sound));
        // Releasing on completion frees each player after one play, and every call builds its own
        // player, so overlapping taps each play separately.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    public void share(Activity activity, Sound sound) {
        // The stream Uri is a fresh MediaStore row flagged as music, so each share writes another
        // copy of the audio; the read grant lets the receiving app open it.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("audio/*")
                .putExtra(Intent.EXTRA_STREAM, saveSound(sound, Media.IS_MUSIC))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, sound.getTitle()));
    }

    public static void setSong(int type, Sound sound) {
        // Any type other than ringtone or notification, TYPE_ALARM for example, is flagged as an
        // alarm.
        String flag = type == RingtoneManager.TYPE_RINGTONE ? Media.IS_RINGTONE
                : type == RingtoneManager.TYPE_NOTIFICATION ? Media.IS_NOTIFICATION
                : Media.IS_ALARM;
        RingtoneManager.setActualDefaultRingtoneUri(instance.context, type, instance.saveSound(sound, flag));
    }

    /** Writes the sound's audio into the MediaStore audio collection, flagged by flag. */
    private Uri saveSound(Sound sound, String flag) {
        ContentValues values = new ContentValues();
        // The display name is the raw name plus .wav, so file hello gives hello.wav, and the MIME
        // type is WAV whatever the resource holds.
        values.put(Media.DISPLAY_NAME, sound.getFile() + ".wav");
        values.put(Media.MIME_TYPE, "audio/x-wav");
        values.put(flag, true);
        Uri uri = context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = context.getResources().openRawResource(rawId(sound));
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream; the loop stops on any count that is not
            // above zero.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A failed copy is only logged and the Uri is still returned, so the row may hold
            // partial audio.
            Log.e("Helper", "saveSound", e);
        }
        return uri;
    }

    private int rawId(Sound sound) {
        // Looks the name up at run time among this package's raw resources and gives 0 when none
        // matches.
        return context.getResources().getIdentifier(sound.getFile(), "raw", context.getPackageName());
    }
}
