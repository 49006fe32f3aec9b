/*
 * Shows one post's picture, fetched by Glide into a PhotoView that supports zooming. The post is
 * picked from the list and position in the starting intent.
 */
package fox.blue.trollmalayalam;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;
import app.model.Post;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/**
 * Shows the picture of the tapped post, from the list and position that the grid hands over.
 */
public class SpacePhotoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_photo);

        // The caller must put an ArrayList of Post under "data". A missing extra leaves posts null
        // and the next line throws.
        ArrayList<Post> posts = (ArrayList<Post>) getIntent().getSerializableExtra("data");
        // With no "position" extra, the first post is shown.
        Post post = posts.get(getIntent().getIntExtra("position", 0));
        PhotoView photoView = findViewById(R.id.image);
        // It uses pic, the field the user's own list fills.
        Glide.with(this).load(ApiClient.BASE_URL + "file/get/" + post.pic).into(photoView);
    }
}
