/*
 * Click listener whose onClick does nothing; the private constructor makes INSTANCE the only
 * instance.
 */
package app.ui.home.listeners;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    @Override
    public final void onClick(View v) {
    }
}
