package fox.blue.trollmalayalam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrollAddTest extends Harness {
    @Test
    public void uploadsTheChosenPictureWhichThenLeadsTheFeedAndTheUsersPosts() throws Exception {
        signIn("meera");
        TrollAddActivity activity = Robolectric.buildActivity(TrollAddActivity.class).setup().get();
        // Pressing Upload before a picture is chosen must only show a hint.
        click(activity.getWindow().getDecorView(), "Upload");
        assertEquals("Choose a picture first", toast());
        click(activity.getWindow().getDecorView(), "Choose picture");
        // The chooser wraps the GET_CONTENT intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picture = new File("stubs/seed/pic2.png");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((TextView) activity.findViewById(R.id.description)).setText("Fresh troll");
        click(activity.getWindow().getDecorView(), "Upload");
        // The activity finishing marks the end of the upload.
        waitFor(activity::isFinishing);
        assertEquals("Uploaded Successfully ", toast());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_description);
        assertEquals("Fresh troll", first.getText().toString());
        // backend.posts keeps the newest last, so its last entry is the post just made.
        String pic = backend.posts.get(backend.posts.size() - 1).pic;
        // The API is called directly with the user's token to check that the post is in the first
        // page of 12 of the user's own posts.
        assertTrue(ApiClient.getAuthorized("troll/mine/?pageNo=1&size=12", "token-meera").contains("\"pic\":\"" + pic + "\""));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), backend.files.get(pic));
    }
}
