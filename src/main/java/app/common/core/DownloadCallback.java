/*
 * Shows a short toast when the download listener's no-argument callback fires and ignores the
 * error callback; the activity is held only to give the toast a context.
 */
package app.common.core;

import android.widget.Toast;

import fox.blue.trollmalayalam.ProfileActivity;

import h.c.a;
import h.c.b;

/**
 * The downloader's listener for ProfileActivity: a toast once the picture is saved.
 */
public class DownloadCallback implements b {
    public final ProfileActivity activity;

    public DownloadCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a error) {
    }

    @Override
    public void a() {
        Toast.makeText(activity, " Image Saved", Toast.LENGTH_SHORT).show();
    }
}
