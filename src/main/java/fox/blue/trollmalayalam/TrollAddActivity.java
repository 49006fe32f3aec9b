/*
 * Uploads a chosen picture and a description as a multipart form. choose opens a content picker,
 * and onActivityResult keeps the picked uri and previews it. upload reads the image into memory,
 * builds requestBody and starts UploadTask, which posts it with the session token and closes the
 * screen on success.
 */
package fox.blue.trollmalayalam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.api.ApiClient;
import app.session.SessionManager;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads a chosen picture with its description as a new troll.
 */
public class TrollAddActivity extends AppCompatActivity {

    public ImageView imageView;
    public EditText descriptionInput;
    public Uri imageUri;
    public RequestBody requestBody;
    /**
     * Read once in onCreate from the saved session and sent with the upload.
     */
    public String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troll_add);

        Toolbar userToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(userToolbar);
        userToolbar.setTitle("Add Troll ");
        userToolbar.setNavigationIcon(R.drawable.ic_arrow_back_blacknew_24dp);
        userToolbar.setNavigationOnClickListener(v -> onBackPressed());

        imageView = findViewById(R.id.image);
        descriptionInput = findViewById(R.id.description);
        token = new SessionManager(this).getUserData().get("token");
    }

    /**
     * Request code 1 here must match the check in onActivityResult.
     */
    public void choose(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves any previous imageUri and preview in place.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            imageUri = data.getData();
            Glide.with(this).load(imageUri).into(imageView);
        }
    }

    public void upload(View view) {
        // Without a picked image nothing is read or sent.
        if (imageUri == null) {
            Toast.makeText(this, "Choose a picture first", Toast.LENGTH_SHORT).show();
            return;
        }

        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }

        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8192 bytes at a time until read returns -1, so the whole image ends up in
            // memory before sending.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            // Two form parts: "photo" carries the bytes, named by the uri's last path segment, and
            // "description" carries the trimmed text, which may be empty.
            requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("photo", imageUri.getLastPathSegment(), RequestBody.create(bytes.toByteArray(), MediaType.get("image/jpg")))
                    .addFormDataPart("description", descriptionInput.getText().toString().trim())
                    .build();
        } catch (IOException e) {
            // A stream that cannot be read gives the same toast as a refused upload, and no task
            // is started.
            Toast.makeText(this, " Upload Failed ", Toast.LENGTH_SHORT).show();
            return;
        }
        new UploadTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    public class UploadTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {
            // Sends requestBody with the token on a background thread.
            return ApiClient.postAuthorized(requestBody, "troll/add/", token);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // Only a true status finishes the activity. A false status keeps the screen so the
                // user can retry.
                if (new JSONObject(result).getBoolean("status")) {
                    Toast.makeText(getApplicationContext(), "Uploaded Successfully ", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), " Upload Failed ", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
