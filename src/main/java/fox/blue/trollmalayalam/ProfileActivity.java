/*
 * Shows the signed-in user's profile and their own posts, and lets them replace the profile photo
 * and download, share or delete a post. onCreate reads the token and user id from SessionManager,
 * starts FetchPostsTask at once and posts FetchProfileTask to run just after onCreate returns;
 * each task fetches JSON off the main thread and fills fields and views in onPostExecute. A photo
 * taken with the camera or picked from the gallery ends up in a file whose path is kept in
 * imagePath, which UpdatePhotoTask then uploads. Tapping a post's menu records picName, postId and
 * selectedPosition, which the bottom-sheet handlers and DeleteRecordTask read afterwards.
 */
package fox.blue.trollmalayalam;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.core.DownloadCallback;
import app.common.core.PermissionListener;
import app.common.core.ShareCallback;
import app.api.ApiClient;
import app.model.Post;
import app.session.SessionManager;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.appcompat.app.AppCompatActivity;
import g.v.z;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    public RecyclerView.Adapter adapter;
    public BottomSheetDialog bottomSheetDialog;
    public SessionManager sessionManager;
    /**
     * picName is the server file name of the post whose menu was tapped last, used by download and
     * share; imagePath is the local file UpdatePhotoTask uploads; imageName keeps the prefix last
     * passed to createTempFile.
     */
    public String username, picName, imagePath, imageName;
    /**
     * Built with the uid and token just before FetchProfileTask runs, and read by that task's
     * background step.
     */
    public RequestBody formBody;
    public String token;
    /**
     * postId is filled on a menu tap and read by DeleteRecordTask on its worker thread.
     */
    public String userId, postId;
    /**
     * Set from the profile response and copied into every Post parsed afterwards.
     */
    public String proPic;
    public ProgressBar progressBar;
    public CircleImageView profileImage;
    public TextView nameView;
    /**
     * Despite its name, this view shows the user's email.
     */
    public TextView recordCountView;
    public TextView phoneView;
    /**
     * The file the camera app writes into; it is saved with the instance state so a result
     * arriving after recreation still finds it.
     */
    public File photoFile = null;

    /**
     * Adapter position of the row whose menu was tapped; deletePost removes that index from posts.
     */
    public int selectedPosition;
    /**
     * The adapter holds this same list instance, so changes here appear after a notify call.
     */
    public ArrayList<Post> posts = new ArrayList<>();

    /**
     * Handles both photo sources: request code 1 is a gallery pick and request code 0 is a camera
     * capture. Only RESULT_OK is handled, so a cancelled pick or capture leaves the photo
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    Bitmap bm = null;
                    try {
                        // Decodes the picked image; an IOException leaves bm null, which shows the
                        // failure toast and skips the upload.
                        bm = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (bm == null) {
                        Toast.makeText(getApplicationContext(), " Update Failed ", Toast.LENGTH_LONG).show();
                        return;
                    }

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Re-encodes at quality 100, so the uploaded file is always JPEG whatever
                    // format the picked image had.
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    String imageFileName = "image_" + timeStamp + "_";
                    // Same public Pictures subfolder that createImageFile uses for camera shots.
                    File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/trollmalayalam");

                    if (!storageDir.exists()) {
                        storageDir.mkdirs();
                    }
                    File finalFile = null;
                    try {
                        // createTempFile inserts a generated unique part between the prefix and
                        // ".jpg", so two picks within the same second do not overwrite each other.
                        finalFile = File.createTempFile(imageName = imageFileName, ".jpg", storageDir);
                        try (FileOutputStream outFile = new FileOutputStream(finalFile)) {
                            outFile.write(bytes.toByteArray());
                        }
                        // Registers the new file with the media store so gallery apps can list it.
                        MediaScannerConnection.scanFile(this.getApplicationContext(),
                                new String[]{finalFile.getPath()},
                                new String[]{"image/jpeg"}, null);

                        Log.d("TAG", "File Saved::--->" + finalFile.getAbsolutePath());
                        imagePath = finalFile.getAbsolutePath();

                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a write failure imagePath is emptied, and the upload below still runs
                        // with it.
                        imagePath = "";
                    }


                    // The preview loads from the original content URI, not from the saved copy.
                    Glide.with(this).load(selectedImage).into(profileImage);
                    // Must run after imagePath is set, because doInBackground reads that field.
                    new UpdatePhotoTask().execute();

                }

            } else if (requestCode == 0) {

                try {
                    // The camera already wrote into photoFile, and createImageFile already set
                    // imagePath, so only the preview and the upload remain; the authority must be
                    // the same one used when the camera was launched.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "fox.blue.trollmalayalam.provider",
                            photoFile);
                    Glide.with(this).load(photoURI).into(profileImage);
                    new UpdatePhotoTask().execute();
                } catch (ActivityNotFoundException e) {
                }
            }
        }

    }
    /**
     * Wires the toolbar, views, photo picker and post list, then starts both network loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        if (savedInstanceState != null) {
            // The camera may have been open while this screen was recreated.
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            imagePath = savedInstanceState.getString("imagePath");
        }
        Toolbar userToolbar = findViewById(R.id.toolbar);

        setSupportActionBar(userToolbar);

        userToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        userToolbar.setNavigationOnClickListener(v -> {

            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        });

        z.a(this.getApplicationContext());

        sessionManager = new SessionManager(getApplicationContext());
        // Session map; the "token" and "userid" entries authenticate every request made here.
        HashMap<String, String> user = sessionManager.getUserData();

        token = user.get("token");
        userId = user.get("userid");

        profileImage=findViewById(R.id.image);
        Button fab=findViewById(R.id.fabpro);
        nameView=findViewById(R.id.name);
        recordCountView=findViewById(R.id.recordnumber);
        phoneView=findViewById(R.id.number);


        progressBar = findViewById(R.id.progress);

        final Handler handler = new Handler();
        // With a zero delay this runs on the main thread once onCreate has returned, so
        // FetchPostsTask, executed at the end of onCreate, is queued before the profile request.
        handler.postDelayed(() -> {
            FormBody.Builder formBuilder = new FormBody.Builder();
            formBuilder.add("uid", userId);
            formBuilder.add("token", token);

            // Assigned before execute because FetchProfileTask reads the field rather than taking
            // an argument.
            this.formBody = formBuilder.build();
            new FetchProfileTask().execute();

        }, 0);



        // Asks for camera and storage permissions on every creation; the outcome is handled by
        // PermissionListener.
        Dexter.withActivity(this)
                .withPermissions(
                        "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new PermissionListener(this)).check();


        fab.setOnClickListener(v -> {
            final CharSequence[] items = {"Take Photo", "Choose from Library",
                    "Cancel"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Add Photo");
            builder.setItems(items, (dialog, item) -> {
                // Choices are matched by their label text, so renaming an item means changing both
                // the array and these comparisons.
                if (items[item].equals("Take Photo")) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    try {
                      // createImageFile also records the file's path in imagePath for the later
                      // upload.
                      photoFile = createImageFile();
                    } catch (IOException ex) {

                        ex.printStackTrace();
                        Toast.makeText(this.getApplicationContext(), "Something went wrong.Take Photo Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The camera app gets a content URI rather than a file path, and writes the
                    // full-size photo there through EXTRA_OUTPUT.
                    Uri photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            "fox.blue.trollmalayalam.provider",
                            photoFile);

                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    // Before Lollipop the grant flags on the intent do not cover EXTRA_OUTPUT, so
                    // the URI is also attached as clip data to make the flags apply to it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        cameraIntent.setClipData(ClipData.newUri(getContentResolver(), "A photo", photoURI));
                    }
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);


                    try {
                        // Request code 0 selects the camera branch in onActivityResult.
                        this.startActivityForResult(cameraIntent, 0);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this.getApplicationContext(), "no camera", Toast.LENGTH_LONG).show();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Request code 1 selects the gallery branch in onActivityResult.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            });
            builder.show();

        });
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        adapter = new PostAdapter(getApplicationContext(), posts);
        mRecyclerView.setAdapter(adapter);

        new FetchPostsTask().execute();
    }

    /**
     * Saves the pending camera target and upload path; onCreate restores both.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
        outState.putString("imagePath", imagePath);
    }

    /**
     * Runs from the bottom sheet and downloads the image named by picName.
     */
    public void downloadImage(View view) {
        bottomSheetDialog.dismiss();

        final  String imageName = picName;
        try {
            // External storage root plus "trollmalayalam/", a different folder from the Pictures
            // subfolder used for profile photos.
            String root = Environment.getExternalStorageDirectory().toString() + '/' + "trollmalayalam/";
            File myDir = new File(root);

            if (!myDir.exists()) {

                // mkdir creates only this last level, which is enough because the storage root
                // already exists.
                myDir.mkdir();
            }

            File f = new File(myDir.getAbsolutePath() + '/' + imageName);
            // picName comes from server data, so the resolved path is checked to stay inside the
            // download folder before anything is written.
            if (!isInsideFolder(myDir, f)) {
                Log.d("TAG", "Invalid image name::--->" + imageName);
                return;
            }
            // An existing file with the same name is never downloaded again; the user only sees a
            // toast.
            if (f.exists()) {

                Toast toast = Toast.makeText(getApplicationContext(), " Image Already Existing ", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // Same URL scheme the list uses to show the image: BASE_URL + "file/get/" + name.
                final String baseUrl = ApiClient.BASE_URL + "file/get/";
                final String imageUrl = baseUrl + imageName;
                final String savePath = myDir.getAbsolutePath() + '/';
                final String fileName = imageName;

                h.c.n.d request = new h.c.n.d(imageUrl, savePath, fileName);
              h.c.n.a dwnload=  new h.c.n.a(request);

                dwnload.n = () -> runOnUiThread(() -> {

                });
                dwnload.l = progress -> {
                };

                dwnload.a(new DownloadCallback(this));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves both paths canonically and checks for a prefix; with dir "/sdcard/trollmalayalam"
     * the base is "/sdcard/trollmalayalam/", so "a.jpg" passes while "../a.jpg" resolves to
     * "/sdcard/a.jpg" and fails. The added separator also stops a sibling such as
     * "trollmalayalam2" from matching.
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds an ACTION_SEND intent for an image and hands it with picName to ShareCallback, which
     * carries out the share.
     */
    public void shareImage(View view) {
        bottomSheetDialog.dismiss();

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        new ShareCallback(this, share).start(picName);
    }

    /**
     * The row disappears at once, before the server answers; DeleteRecordTask reads the postId
     * captured at the menu tap.
     */
    public void deletePost(View view) {
        bottomSheetDialog.dismiss();

        DeleteRecordTask task= new DeleteRecordTask();
        task.execute();
        // remove the post from the list
        posts.remove(selectedPosition);
        // instruct adapter to remove item
        adapter.notifyItemRangeRemoved(selectedPosition, 1);

    }

    /**
     * Binds the activity's Post list to profilecard rows and opens the per-post bottom-sheet menu.
     */
    public class PostAdapter extends RecyclerView.Adapter {
        public Context context;
        /**
         * The same list object as the activity's posts field.
         */
        public ArrayList<Post> posts;

        public PostAdapter(Context context, ArrayList<Post> postList) {
            this.context = context;
            posts = postList;
        }


        public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public PhotoView photo;
            public TextView description;
            public TextView date;
            public ImageButton menu;

            public PostViewHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.post_image);
                description = itemView.findViewById(R.id.tv_description);
                date = itemView.findViewById(R.id.date);
                menu = itemView.findViewById(R.id.menu);

                itemView.setOnClickListener(this);

            }


            @Override
            public void onClick(View v) {
              getAdapterPosition();
            }
        }


        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.profilecard, parent, false);
            return new PostViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PostViewHolder holder = (PostViewHolder) viewHolder;
            PhotoView imageView = holder.photo;
            TextView descriptionTextView = holder.description;
            TextView dateTextView = holder.date;
            String date1 = null;
            // parse reads only the leading year-month-day and ignores any time text that follows;
            // the result is shown as day, short month name and year. An unparseable value leaves
            // date1 null.
            DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat targetFormat = new SimpleDateFormat("dd MMM yyyy");
            Date date = null;
            try {
                date = originalFormat.parse(posts.get(position).createdAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                date1 = targetFormat.format(date);
            }
            dateTextView.setText(date1);

            descriptionTextView.setText(posts.get(position).description);

            final String pic=posts.get(position).pic;
            // Images load from BASE_URL + "file/get/" + the post's pic name.
            Glide.with(context).load(ApiClient.BASE_URL + "file/get/" + pic).into(imageView);
            holder.menu.setOnClickListener(v -> {
                picName=pic;
                // Rows after a deleted one are not bound again, so the position is read now.
                postId=posts.get(holder.getAdapterPosition()).id;
                selectedPosition=holder.getAdapterPosition();
                final View menuLayout = ProfileActivity.this.getLayoutInflater().inflate(R.layout.bottom_sheet_menu,null);
                // A new dialog is built on every tap and stored in the field, so downloadImage,
                // shareImage and deletePost can dismiss it.
                bottomSheetDialog = new BottomSheetDialog(ProfileActivity.this, 0);
                bottomSheetDialog.setContentView(menuLayout);

                TextView download = menuLayout.findViewById(R.id.download);
                TextView share = menuLayout.findViewById(R.id.share);
                TextView delete = menuLayout.findViewById(R.id.delete);

                download.setOnClickListener(ProfileActivity.this::downloadImage);
                share.setOnClickListener(ProfileActivity.this::shareImage);
                delete.setOnClickListener(ProfileActivity.this::deletePost);


                bottomSheetDialog.show();
            });

        }

        @Override
        public int getItemCount() {
            return posts.size();
        }

    }

    @SuppressLint("StaticFieldLeak")
    public class FetchPostsTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public String doInBackground(String... args) {

            // Authorized GET of troll/mine/ using the session token.
            return ApiClient.getAuthorized("troll/mine/", token);

        }

        @Override
        public void onPostExecute(String result) {


            progressBar.setVisibility(View.INVISIBLE);

            // Cleared first, so a reload after a failed delete replaces the rows instead of adding
            // duplicates.
            posts.clear();

            JSONObject responseJson;
            try {
                responseJson = new JSONObject(result);
                // A false status adds nothing and leaves the list empty.
                if (responseJson.getBoolean("status")) {
                    JSONObject data = responseJson.getJSONObject("data");
                    JSONArray jsonArray = data.getJSONArray("records");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject s = jsonArray.getJSONObject(i);
                        Post post = new Post();
                        String pic = s.getString("pic");
                        String description = "";
                        // Only description is optional; a record without pic, _id or createdAt
                        // throws JSONException, which ends the loop and keeps the posts parsed
                        // before it.
                        if (s.has("description")) {
                            description = s.getString("description");
                        }
                        String id = s.getString("_id");
                        String createdAt = s.getString("createdAt");
                        post.pic = pic;
                        // username and proPic are copied from the activity fields that
                        // FetchProfileTask fills.
                        post.username = username;
                        post.description = description;
                        post.id = id;
                        post.proPic = proPic;
                        post.createdAt = createdAt;
                        posts.add(post);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (posts.size() > 0) {

                Collections.reverse(posts);// show latest post firstly

                adapter.notifyDataSetChanged();

            }

        }


    }

    /**
     * Asks the server to delete postId and reports the outcome.
     */
    @SuppressLint("StaticFieldLeak")
    public class DeleteRecordTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public String doInBackground(String... args) {

            // The id goes in the URL path of a plain GET.
            return ApiClient.get("troll/delete/" + postId);

        }

        @Override
        public void onPostExecute(String s) {
            final JSONObject json;
            boolean status = false;
            try {
                bottomSheetDialog.dismiss();
                json = new JSONObject(s);
                status = json.getBoolean("status");
                if (status) {
                    Toast toast=       Toast.makeText(getApplicationContext(), "Deleted Successfully ", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Toast toast=       Toast.makeText(getApplicationContext(), " Delete Record  Failed ", Toast.LENGTH_LONG);
                    toast.show();
                    // The post is still there, so the list is loaded again.
                    new FetchPostsTask().execute();
                }
            } catch (JSONException e) {
                Log.i("FourthFragment", "" + e.getLocalizedMessage());
            }

        }
    }

    /**
     * Loads the user's profile and fills the header views and the username and proPic fields.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchProfileTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public String doInBackground(String... args) {

            // Authorized POST to user/me with the uid and token form body built in onCreate.
            return ApiClient.postAuthorized(formBody, "user/me", token);
        }

        @Override
        public void onPostExecute(String result) {

            try {
                progressBar.setVisibility(View.INVISIBLE);

                JSONObject responseJson = new JSONObject(result);
                // A false status or a missing key leaves the views as they are.
                if (responseJson.getBoolean("status")) {
                    JSONObject data = responseJson.getJSONObject("data");

                    username = data.getString("username");
                    proPic= data.getString("proPic");
                    String email = data.getString("email");
                    String phone = data.getString("phone");
                    nameView.setText(username.toUpperCase());
                    recordCountView.setText(email);
                    phoneView.setText(phone);

                    // An empty proPic falls back to the bundled user drawable.
                    if (proPic != null && !proPic.isEmpty()) {
                        Glide.with(getApplicationContext()).load(ApiClient.BASE_URL + "file/get/" + proPic).into(profileImage);
                    } else {
                        Glide.with(getApplicationContext()).load(R.drawable.user).into(profileImage);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class UpdatePhotoTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public String doInBackground(String... args) {

            // Reads imagePath on the worker thread, so it must be set before execute.
            return ApiClient.uploadImage(imagePath, token);
        }

        @Override
        public void onPostExecute(String s) {
            final JSONObject json;
            boolean status = false;
            try {
                // GONE here, where the fetch tasks use INVISIBLE.
                progressBar.setVisibility(View.GONE);
                json = new JSONObject(s);
                status = json.getBoolean("status");
                if (status) {
                    Toast toast = Toast.makeText(getApplicationContext(), "Updated ", Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), " Update Failed ", Toast.LENGTH_LONG);


                    toast.show();
                }

            } catch (JSONException e) {
                Log.i("FourthFragment", "" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Creates an empty uniquely named JPEG file for the camera and, as a side effect, sets
     * imageName and imagePath.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageName = "image_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/trollmalayalam");
        File file=null;

        // The mkdirs result is ignored; if the folder cannot be made, createTempFile throws
        // IOException, which the Take Photo handler turns into a toast.
        storageDir.mkdirs();

        file = File.createTempFile(imageName, ".jpg", storageDir);

        imagePath= file.getAbsolutePath();
        return file;
    }
}
