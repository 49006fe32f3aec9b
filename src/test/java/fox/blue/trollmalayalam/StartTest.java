package fox.blue.trollmalayalam;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends Harness {
    @Test
    public void launcherOpensOnHome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
