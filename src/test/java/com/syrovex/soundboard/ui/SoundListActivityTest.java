/*
 * Robolectric tests that drive the soundboard activity through its grid: the list shown and
 * refreshed, tap and long press on a cell, the four-entry menu with its storage-permission flow,
 * and the three tone entries. Every MediaPlayer source gets empty media info and the latest
 * player's shadow is kept, so a tap can be checked by resource id. The helpers lay out the grid,
 * open a cell's menu through its share button, feed permission answers to the activity and compare
 * MediaStore audio with the raw resource byte for byte.
 */
package com.syrovex.soundboard.ui;

import static android.media.RingtoneManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrovex.soundboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SoundListActivityTest {
    /**
     * answer() pairs its grant codes with these names by index.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * TITLES and AUDIO describe the same cell at each index, in the order the grid shows them.
     */
    private static final String[] TITLES = {"Hello", "Yes", "No", "Goodbye"};
    private static final int[] AUDIO = {R.raw.hello, R.raw.yes, R.raw.no, R.raw.goodbye};

    private SoundListActivity activity;
    private ShadowMediaPlayer player;

    @Before
    public void start() {
        // Gives every source empty media info, so a player can be created for any raw sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Keeps the shadow of the most recently created player; each tap creates a new one.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
        activity = Robolectric.setupActivity(SoundListActivity_.class);
    }

    private View cell(int index) {
        RecyclerView grid = activity.recyclerViewLayout.getRecyclerView();
        // An exact 900 px square layout creates the child cells; the 300 px cells asserted below
        // fit three to a row.
        int spec = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        grid.measure(spec, spec);
        grid.layout(0, 0, 900, 900);
        return grid.getChildAt(index);
    }

    private ListView menu(int index) {
        // The menu opens from the cell's share button as the latest AlertDialog, and its list view
        // holds the entries.
        cell(index).findViewById(R.id.menu_share).performClick();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private void assertAudio(int index, Uri uri) throws Exception {
        try (InputStream own = activity.getResources().openRawResource(AUDIO[index]);
             InputStream stored = activity.getContentResolver().openInputStream(uri)) {
            // Equal bytes show the MediaStore row holds this sound's raw audio and not another's.
            assertArrayEquals(own.readAllBytes(), stored.readAllBytes());
        }
    }

    @Test
    public void startShowsEverySoundInASquareGridAndRefreshReadsTheFileAgain() {
        // Emptying the list first means only the refresh listener, read from the layout's private
        // mListener field, can fill it again; the refreshing state clears when the adapter reports
        // the change.
        activity.adapter.setItems(new ArrayList<>());
        activity.recyclerViewLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(activity.recyclerViewLayout, "mListener")).onRefresh();
        assertFalse(activity.recyclerViewLayout.isRefreshing());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], ((TextView) cell(i).findViewById(R.id.tvSoundName)).getText().toString());
            assertEquals(300, cell(i).getWidth());
            assertEquals(300, cell(i).getHeight());
        }
        // No child exists past the last title, so the grid shows exactly four cells.
        assertNull(cell(TITLES.length));
    }

    @Test
    public void tapPlaysTheCellsOwnSoundAndLongPressIsConsumed() {
        // Tapping cell 1 must create a player from AUDIO[1], that cell's own resource, and start
        // it.
        cell(1).findViewById(R.id.card_view).performClick();
        assertEquals(AUDIO[1], player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // performLongClick returns true only when a listener consumed the press.
        assertTrue(cell(2).findViewById(R.id.card_view).performLongClick());
    }

    private AlertDialog answer(int... grants) {
        // Counts the dialogs already shown, so the dialog raised by this answer is found by its
        // index.
        int shown = ShadowDialog.getShownDialogs().size();
        // Delivers the answer as the system would, with request code 1 and both storage
        // permissions.
        activity.onRequestPermissionsResult(1, STORAGE, grants);
        return (AlertDialog) ShadowDialog.getShownDialogs().get(shown);
    }

    @Test
    public void menuListsFourEntriesAndShareAsksForStorageThenSendsTheSoundsAudio() throws Exception {
        ListView list = menu(0);
        assertEquals(4, list.getCount());
        list.performItemClick(null, 0, 0);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Removing this leaves the share chooser as the next started activity below.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // An empty answer counts as cancelled and runs onFailure, whose dialog has a list view.
        assertNotNull(answer().getListView());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        // With a rationale for the second permission, its denial is an ordinary failure.
        assertNotNull(answer(0, -1).getListView());
        // The first permission is denied and has no rationale, so onNeverAskAgain runs, and its
        // dialog has no list view.
        assertNull(answer(-1, 0).getListView());

        // With both permissions granted, run calls onSuccess at once and the share chooser starts.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        menu(0).performItemClick(null, 0, 0);
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertAudio(0, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void toneEntriesSetTheSoundAsDefaultOfTheirTypeOnlyWithTheSettingsGrant() throws Exception {
        // Menu positions 1 to 3 map to these types in order.
        int[] types = {TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM};
        for (int entry = 1; entry <= 3; entry++) {
            // Cell entry's menu item entry sets the default of its type to a copy of that cell's
            // audio.
            menu(entry).performItemClick(null, entry, entry);
            assertAudio(entry, getActualDefaultRingtoneUri(activity, types[entry - 1]));
        }
        // Denying the WRITE_SETTINGS app op makes the ringtone entry open the system settings
        // screen instead.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        menu(0).performItemClick(null, 1, 1);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The ringtone default still holds cell 1's audio, so cell 0's sound was not written
        // without the grant.
        assertAudio(1, getActualDefaultRingtoneUri(activity, TYPE_RINGTONE));
    }
}
