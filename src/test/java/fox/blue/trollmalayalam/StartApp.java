/*
 * Builds the launcher under Robolectric and waits until the feed holds at least one row. It then
 * prints every visible, non-empty text in the window, walking the view tree depth first from the
 * decor view.
 */
package fox.blue.trollmalayalam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): the backend stand-in with its seed data, the launcher under Robolectric, and
 * the texts that the first page of the feed shows. Not part of the test command.
 */
public class StartApp extends Harness {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        print(activity.getWindow().getDecorView());
    }

    /**
     * A view that is not VISIBLE ends the walk for itself and all its children, so hidden screens
     * print nothing; any other view prints its text, if it has some, and then its children in
     * order.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
