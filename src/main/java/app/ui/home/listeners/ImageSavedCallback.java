/*
 * Shows a short "Image Saved" toast in the fragment's context when the no-argument callback fires;
 * the overload that takes an argument does nothing.
 */
package app.ui.home.listeners;

import android.widget.Toast;

import fox.blue.trollmalayalam.ui.home.HomeFragment;

import h.c.a;
import h.c.b;

public class ImageSavedCallback implements b {
    public final HomeFragment fragment;

    public ImageSavedCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(a iResult) {
    }

    @Override
    public void a() {
        Toast.makeText(fragment.getContext(), " Image Saved", Toast.LENGTH_SHORT).show();
    }
}
