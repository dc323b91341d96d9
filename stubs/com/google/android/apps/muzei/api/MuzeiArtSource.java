// Stand-in for the Muzei API's art-source service base (muzei-api is not served): handles the host's
// HANDLE_COMMAND intents on a worker thread, turning the next-artwork command into onUpdate, and keeps
// the published artwork for the host across service instances; scheduled updates come back as the same
// command through AlarmManager.
package com.google.android.apps.muzei.api;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public abstract class MuzeiArtSource extends IntentService {
    public static final String ACTION_HANDLE_COMMAND = "com.google.android.apps.muzei.api.action.HANDLE_COMMAND";
    public static final String EXTRA_COMMAND_ID = "com.google.android.apps.muzei.api.extra.COMMAND_ID";
    public static final int BUILTIN_COMMAND_ID_NEXT_ARTWORK = 1001;
    public static final int UPDATE_REASON_USER_NEXT = 2;

    public MuzeiArtSource(String name) {
        super(name);
    }

    protected abstract void onUpdate(int reason);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_HANDLE_COMMAND.equals(intent.getAction())
                && intent.getIntExtra(EXTRA_COMMAND_ID, 0) == BUILTIN_COMMAND_ID_NEXT_ARTWORK) {
            onUpdate(UPDATE_REASON_USER_NEXT);
        }
    }

    // The published artwork outlives the service instance, as Muzei keeps it for the source.
    private SharedPreferences state() {
        return getSharedPreferences("muzeiartsource_" + getClass().getName(), MODE_PRIVATE);
    }

    protected final void publishArtwork(Artwork artwork) {
        state().edit().putString("title", artwork.getTitle()).putString("byline", artwork.getByline())
                .putString("imageUri", String.valueOf(artwork.getImageUri())).commit();
    }

    public final Artwork getCurrentArtwork() {
        SharedPreferences state = state();
        if (!state.contains("imageUri")) return null;
        return new Artwork.Builder().title(state.getString("title", null)).byline(state.getString("byline", null))
                .imageUri(Uri.parse(state.getString("imageUri", null))).build();
    }

    protected final void scheduleUpdate(long scheduledUpdateTimeMillis) {
        Intent intent = new Intent(this, getClass()).setAction(ACTION_HANDLE_COMMAND)
                .putExtra(EXTRA_COMMAND_ID, BUILTIN_COMMAND_ID_NEXT_ARTWORK);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, scheduledUpdateTimeMillis,
                PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }
}
