/*
 * Downloads a server picture into the app's external pictures folder and, once it is saved, opens
 * a share chooser for that copy. start must run first: it sets copy, and the no-argument callback
 * later reads it for the content uri.
 */
package app.common.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import app.api.ApiClient;

import h.c.a;
import h.c.b;
import h.c.n.d;

import java.io.File;

/**
 * The downloader's listener for a share: share targets read the stream through a content uri, so
 * the picture is saved in the app's own pictures folder first and the chooser offers that copy.
 */
public class ShareCallback implements b {
    public final Activity activity;
    public final Intent share;
    /**
     * Set by start and read by the success callback.
     */
    public File copy;

    public ShareCallback(Activity activity, Intent share) {
        this.activity = activity;
        this.share = share;
    }

    /** Saves a copy of the named picture, then shares it. */
    public void start(String picture) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/trollmalayalam");
        // Only the last name segment is kept, so "uploads/cat.png" is saved as "cat.png" in that
        // folder.
        copy = new File(dir, new File(picture).getName());
        // The server URL, the folder with a trailing slash and the file name go into d, and this
        // object is passed to a(...) so the callbacks below run afterwards.
        new h.c.n.a(new d(ApiClient.BASE_URL + "file/get/" + picture, dir + "/", copy.getName())).a(this);
    }

    @Override
    public void a(a error) {
    }

    @Override
    public void a() {
        // getUriForFile needs an authority that matches a provider declared for the app, and the
        // file must lie under that provider's configured paths.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "fox.blue.trollmalayalam.provider", copy));
        // Lets the chosen target read the content uri it is given.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "Share image via:"));
    }
}
