/*
 * Shows a three-column grid of sounds parsed from a bundled JSON resource and handles the user's
 * choices on them. A tap plays the sound through Helper. A long press or the share icon opens a
 * dialog whose rows come from buttonAdapter over items; the rows lead to sharing, or to setting
 * the sound as call, notification or alarm tone. Sharing first goes through PermissionHelper for
 * the storage permissions. Tone setting first needs the write-settings grant on Android M and
 * later. afterViews creates mPermissionHelper and buttonAdapter, and it also registers the
 * activity as the adapter's listener.
 */
package com.syrovex.soundboard.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bilgetech.widgets.RecyclerViewLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syrovex.soundboard.R;
import com.syrovex.soundboard.base.BaseActivity;
import com.syrovex.soundboard.helper.AdMobHelper;
import com.syrovex.soundboard.helper.DebuggingHelper;
import com.syrovex.soundboard.helper.Helper;
import com.syrovex.soundboard.helper.PermissionHelper;
import com.syrovex.soundboard.model.ButtonMenuActionEnum;
import com.syrovex.soundboard.model.ButtonMenuItem;
import com.syrovex.soundboard.model.Sound;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_soundlist)
public class SoundListActivity extends BaseActivity implements SoundSelectionListener {
    private static final String TAG = SoundListActivity.class.getSimpleName();

    @ViewById
    RecyclerViewLayout recyclerViewLayout;

    @Bean
    SoundListAdapter adapter;

    /**
     * The array order is the dialog's row order. onLongClicked maps the chosen row index straight
     * back into this array, so the adapter and the switch agree as long as both read from here.
     */
    final ButtonMenuItem[] items = {
            new ButtonMenuItem(ButtonMenuActionEnum.SHARE, "Share", R.drawable.ic_share),
            new ButtonMenuItem(ButtonMenuActionEnum.CALL, "Set as call tone", R.drawable.ic_phone),
            new ButtonMenuItem(ButtonMenuActionEnum.NOTIFICATION, "Set as notification tone", R.drawable.ic_bell),
            new ButtonMenuItem(ButtonMenuActionEnum.ALARM, "Set as alarm tone", R.drawable.ic_alarm)
    };

    private ArrayAdapter<ButtonMenuItem> buttonAdapter;

    private ArrayList<Sound> soundList;
    private PermissionHelper mPermissionHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void afterViews(){
        AdMobHelper.prepareSmartBanner();
        mPermissionHelper = new PermissionHelper(SoundListActivity.this);
        // Three cells per row.
        recyclerViewLayout.getRecyclerView().setLayoutManager(new GridLayoutManager(this, 3));
        recyclerViewLayout.setDataAdapter(adapter);
        recyclerViewLayout.setSwipeable(true);
        // A swipe-to-refresh re-reads and re-parses the same raw resource, replacing the adapter's
        // items.
        recyclerViewLayout.setOnRefreshListener(() -> loadSounds());
        adapter.setSoundSelectionListener(this);

        loadSounds();
        prepareButtonMenu();
    }

    /**
     * Built once; every menu dialog reuses this adapter.
     */
    private void prepareButtonMenu() {
        buttonAdapter = new ArrayAdapter<ButtonMenuItem>(
                this,
                android.R.layout.select_dialog_item,
                android.R.id.text1,
                items){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base class inflates or reuses the row and fills text1 from the item's
                // toString; the next lines overwrite that text with the item's label and add its
                // icon on the left.
                View v = super.getView(position, convertView, parent);
                TextView tv = v.findViewById(android.R.id.text1);

                tv.setText(items[position].getText());
                tv.setCompoundDrawablesWithIntrinsicBounds(items[position].getIcon(), 0, 0, 0);

                // Converts 5 dp to pixels, rounding to nearest: at density 2.0, 5 * 2.0 + 0.5 =
                // 10.5, which is cast to 10 px; at density 1.5 it gives 8 px.
                int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
                tv.setCompoundDrawablePadding(dp5);

                setTextViewDrawableColor(tv, R.color.colorAccent);

                return v;
            }
        };
    }

    /**
     * Reads the whole raw file into a string, then Gson builds an ArrayList of Sound. The
     * anonymous TypeToken subclass carries the generic element type that a plain class literal
     * would lose. Each call replaces soundList and the adapter's items.
     */
    private void loadSounds() {
        String soundJson = Helper.getInstance().inputStreamToString(getResources().openRawResource(R.raw.sound_list));
        Type listType = new TypeToken<ArrayList<Sound>>(){}.getType();
        soundList = new Gson().fromJson(soundJson, listType);

        adapter.setItems(soundList);
    }

    /**
     * color is a color resource id, resolved through ContextCompat. SRC_IN keeps each drawable's
     * shape but paints it in that one color. Empty compound slots come back as null and are
     * skipped.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void onSoundSelected(Sound sound) {
        DebuggingHelper.dumpObject(sound);
        Helper.getInstance().playSound(sound);
    }

    @Override
    public void onSoundShareSelected(Sound sound) {
        // The share icon opens the same action menu as a long press.
        onLongClicked(sound);
    }

    @Override
    public void onLongClicked(Sound sound) {
        DebuggingHelper.dumpObject(sound);
        AlertDialog.Builder builder = new AlertDialog.Builder(SoundListActivity.this);
        builder.setTitle("Choose")
        .setAdapter(buttonAdapter, (dialog, index) -> {
            Log.d(TAG, "onLongClicked: " + index);
            Log.d(TAG, "onLongClicked: " + items[index].getActionEnum().name());
            switch (items[index].getActionEnum()){
                case SHARE:
                    share(sound);
                    break;
                case CALL:
                    setSongWithGrant(sound, RingtoneManager.TYPE_RINGTONE);
                    break;
                case NOTIFICATION:
                    setSongWithGrant(sound, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case ALARM:
                    setSongWithGrant(sound, RingtoneManager.TYPE_ALARM);
                    break;
            }
        })
        .show();
    }

    /**
     * If the permissions are refused, the menu reopens for the same sound. If the user chose never
     * to be asked again, a dialog pointing to the app's settings is shown instead.
     */
    private void share(Sound sound) {
        mPermissionHelper
                .check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .onSuccess(() -> Helper.getInstance().share(SoundListActivity.this, sound))
                .onFailure(() -> onLongClicked(sound))
                .onNeverAskAgain(this::showPermissionAlert)
                .run();
    }

    private void playDefaultRingtone() {
        MediaPlayer player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
        player.start();
    }

    /**
     * The ringtone type constant chooses which system tone Helper.setSong changes.
     */
    private void setSongWithGrant(Sound sound, int type) {
        // From Android M on, changing system tones needs the "modify system settings" grant
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                // Without the grant, this opens the system screen for this package with request
                // code 200 and does not set the tone here.
                startActivityForResult(intent, 200);
            } else {
                Helper.setSong(type, sound);
            }
        } else {
            Helper.setSong(type, sound);
        }
    }

    /**
     * Not cancelable, so a back press does not dismiss it; only the two buttons close it.
     */
    private void showPermissionAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SoundListActivity.this);
        alertDialogBuilder.setTitle("Permission Error");
        alertDialogBuilder
                .setMessage("You need to grant storage permission to share sounds with your friends.")
                .setCancelable(false)
                .setPositiveButton("Settings",(dialog, id) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds a "package:" URI for this app, so the settings screen opens on this
                    // app's details page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                })
                .setNegativeButton("Cancel",(dialog, id) -> dialog.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
