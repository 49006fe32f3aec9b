/*
 * Shows a paged feed of posts, ten per page, fetched with the session token when the user is
 * logged in and with a plain request otherwise. onCreateView starts the first page. A scroll
 * listener on the NestedScrollView then asks for the next page each time the bottom is reached,
 * gated by canLoadMore and totalPages. Each fetch task parses the reply on the main thread,
 * appends the posts to the list the adapter shares, and notifies the adapter. Rows offer like,
 * share and download: the menu button stores the chosen picture and sheet in fields that
 * shareImage and downloadImage read later, and a like tap stores postId before LikePostTask reads
 * it.
 */
package fox.blue.trollmalayalam.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.common.core.ShareCallback;
import app.model.Post;
import app.session.SessionManager;
import app.ui.home.listeners.ImageSavedCallback;
import app.ui.home.listeners.NoOpClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import fox.blue.trollmalayalam.MainActivity;
import fox.blue.trollmalayalam.R;
import fox.blue.trollmalayalam.SigninActivity;
import fox.blue.trollmalayalam.TrollAddActivity;

import g.v.z;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * The adapter is built with this same list object, so appending here is what adds new rows;
     * the fetch tasks are what append to it.
     */
    public ArrayList<Post> posts = new ArrayList<>();
    /**
     * Scratch buffer for a single reply: each onPostExecute clears it, fills it from the JSON,
     * then copies it into posts.
     */
    public ArrayList<Post> newPosts = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * One-based page number sent as pageNo. The scroll listener raises it before a fetch, and the
     * fetch tasks lower it again when that page brings nothing.
     */
    public int currentPage = 1;
    /**
     * Stays zero until a reply carries "pages"; while it is zero the scroll listener starts no
     * fetch.
     */
    public int totalPages = 0;
    public PostAdapter postAdapter;
    public SessionManager session;
    /**
     * token is read from the session in onCreateView and may be null when logged out; postId is
     * written by a row tap just before LikePostTask reads it on its worker thread.
     */
    public  String token, postId;
    /**
     * Gate against overlapping page fetches. It starts true, so the first reply is never rolled
     * back by the check at the end of onPostExecute.
     */
    public boolean canLoadMore = true;

    /**
     * Scratch values the scroll listener fills at each bottom hit, used only for its end-of-list
     * test and log line.
     */
    public int visibleItemCount;
    public int totalItemCount;
    public int firstVisibleItem;

    /**
     * Picture name of the row whose menu was opened last. shareImage and downloadImage read it, so
     * they only work after a menu tap has set it.
     */
    public String selectedImage;

    /**
     * Sheet opened by the last menu tap; share and download each dismiss it before doing their
     * work.
     */
    public BottomSheetDialog bottomSheet;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        // Handles three menu entries and returns false for anything else, so other handlers can
        // take it.
        switch (item.getItemId()) {
            case R.id.add:
                // Adding a post needs a login; a logged-out user is sent to sign-in instead.
                if(session.isLoggedIn()){
                    intent = new Intent(getContext(), TrollAddActivity.class);
                }
                else{
                    intent = new Intent(getContext(), SigninActivity.class);
                }
                startActivity(intent);
                return true;
            case R.id.logout:
                // Logout clears the stored session values through the session's editor, then opens
                // sign-in; this fragment itself is not closed here.
                session.editor.clear();
                session.editor.commit();
                intent = new Intent(getContext(), SigninActivity.class);
                startActivity(intent);
                return true;
            case R.id.refresh:
                // A new feed in this one's place loads page 1 again.
                ((MainActivity) getActivity()).show(new HomeFragment());
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        // below line is to get toolbar
        // in inflated view.
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        // below line is to set toolbar
        // as our action bar.
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        // The back arrow finishes the whole hosting activity, not just this fragment.
        toolbar.setNavigationOnClickListener(v -> getActivity().finish());

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        z.a(getContext());
        //Initialize session
        session = new SessionManager(getContext());
        HashMap<String, String> user = session.getUserData();
        // The token is read only here, so logging in later has no effect on it until a new view is
        // created.
        token = user.get("token");
        // if the user is a logged in user
        if(session.isLoggedIn()){
            // The fetch starts before the list and adapter below are set up. This works because
            // onPostExecute runs on the main thread, which stays busy in this method until it
            // returns, so postAdapter is assigned by then.
            FetchLoggedPostsTask fetchLoggedPostsTask = new FetchLoggedPostsTask();
            fetchLoggedPostsTask.execute();
        }else{
            FetchPostsTask fetchPostsTask = new FetchPostsTask();
            fetchPostsTask.execute();
        }

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the fragment's posts list itself, not a copy, and the fetch tasks later
        // append to that list.
        postAdapter = new PostAdapter(getContext(), posts);
        recyclerView.setAdapter(postAdapter);

        NestedScrollView nestedScrollView = root.findViewById(R.id.nest);

        // Paging is driven by the outer NestedScrollView's scroll position, not by the
        // RecyclerView.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int olscrolX, int olscrolY) {
                // The last child is the scrolled content; the bottom test runs only when such a
                // child exists.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Bottom is reached when scrollY is at least the content height minus the
                    // viewport height. For example, 3000 px of content in a 1000 px view reaches
                    // bottom at 2000. The scrollY > old check limits this to downward scrolls.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > olscrolY) {

                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Until the first page sets totalPages, scrolling starts nothing.
                        if (canLoadMore && totalPages > 0) {

                            // With 10 items, the first visible at position 7 and 3 rows attached,
                            // 3 + 7 = 10 meets 10, so the last row counts as reached.
                            if (visibleItemCount + firstVisibleItem >= totalItemCount) {
                                // This flag is cleared before the request so further scroll events
                                // cannot start a second fetch for the same page. It becomes true
                                // again when the fetch ends.
                                canLoadMore = false;
                                Log.v("...", "Last Item Wow !" + visibleItemCount + " " + totalItemCount + " " + firstVisibleItem);
                                //Do pagination.. i.e. fetch new data
                                currentPage = currentPage+1;
                                // This if has no braces, so it governs the whole if/else below,
                                // and a fetch starts only while the raised page is within
                                // totalPages. Past the last page no task runs, canLoadMore stays
                                // false, and later bottom hits start nothing.
                                if(currentPage<=totalPages)

                                if(session.isLoggedIn()){
                                    FetchLoggedPostsTask fetchLoggedPostsTask = new FetchLoggedPostsTask();
                                    fetchLoggedPostsTask.execute();
                                }else{
                                    FetchPostsTask fetchPostsTask = new FetchPostsTask();
                                    fetchPostsTask.execute();
                                }

                            }
                        }
                    }
                }
            }
        });

        return root;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inside on create options menu
        // inflating menu file for menu items.
        inflater.inflate(R.menu.menu_main, menu);
    }
    /**
     * Fetches page currentPage for a logged-in user. currentPage is read when doInBackground
     * builds the URL, so the scroll listener's increment before execute() selects the new page.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchLoggedPostsTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... voids) {
            try {
                // A fresh OkHttpClient is stored in the shared ApiClient.client field before each
                // request uses it.
                ApiClient.client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(ApiClient.BASE_URL + "troll/all/logged/?pageNo="+currentPage+"&size=10")
                        .addHeader("x-auth-token", token)
                        .build();
                // Blocking call on the worker thread; the body text, JSON or not, is passed as-is
                // to onPostExecute.
                return ApiClient.client.newCall(request).execute().body().string();
            } catch (IOException e) {
                Log.e("ApiCall", "" + e.getLocalizedMessage());
                // org.json accepts the unquoted key, so this parses as status false. onPostExecute
                // then appends nothing and lets the next scroll ask again.
                return "{status: false}";
            }
        }

        @Override
        public void onPostExecute(String s) {
            // Runs on the main thread. Clearing the buffer first keeps one reply's posts from
            // being appended again with the next page.
            newPosts.clear();
            try {
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.getBoolean("status")){
                    // This local posts shadows the field, which is why the field is written as
                    // HomeFragment.this.posts below.
                    JSONArray posts = jsonObject.getJSONArray("data");
                    // The value is discarded, but getInt still throws JSONException when the key
                    // is missing, and that drops the whole reply.
                    jsonObject.getInt("currentPage");
                    // totalPages is updated before the data length is checked, so even an empty
                    // page turns on scroll paging.
                    totalPages = jsonObject.getInt("pages");
                    if(posts.length()>0){
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject post = posts.getJSONObject(i);
                            // Each post needs a user object with username and proPic, plus pic,
                            // _id, createdAt, like_count, comment_count and view_count. A missing
                            // key throws, and then nothing from this page is appended, because the
                            // copy into posts comes after the loop.
                            JSONObject user = post.getJSONObject("user");
                            String userName = user.getString("username");
                            String profilePic = user.getString("proPic");
                            Post postObject = new Post();
                            String picture = post.getString("pic");
                            String description = "";
                            if(post.has("description")){
                                description = post.getString("description");
                            }
                            String id = post.getString("_id");
                            String createdAt = post.getString("createdAt");
                            String likeCount = post.getString("like_count");
                            post.getString("comment_count");
                            String viewCount = post.getString("view_count");
                            String isLiked = "false";
                            // isliked is optional. Boolean.parseBoolean gives true only for "true"
                            // in any letter case, so any other value reads as not liked.
                            if(post.has("isliked")){
                                isLiked = post.getString("isliked");
                            }
                            postObject.picture = picture;
                            postObject.description = description;
                            postObject.id = id;
                            postObject.profilePic = profilePic;
                            postObject.username = userName;
                            postObject.createdAt = createdAt;
                            postObject.likeCount = likeCount;
                            postObject.viewCount = viewCount;
                            postObject.isLiked = Boolean.parseBoolean(isLiked);
                            newPosts.add(postObject);
                        }
                        // Appending at the old size lets the adapter insert just the new range: 10
                        // shown plus 10 new inserts positions 10 to 19. The first page fills an
                        // empty list and redraws everything.
                        if (HomeFragment.this.posts.size()>0) {
                            int insertStart = HomeFragment.this.posts.size();
                            HomeFragment.this.posts.addAll(HomeFragment.this.posts.size(), newPosts);
                            postAdapter.notifyItemRangeInserted(insertStart, newPosts.size());
                        } else {
                            HomeFragment.this.posts.addAll(newPosts);
                            postAdapter.notifyDataSetChanged();
                        }
                        // Set only when a non-empty page arrived; the rollback below relies on it
                        // staying false in every other case.
                        canLoadMore = true;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A later page that failed or came back empty is asked for again at the next scroll.
            if (!canLoadMore && currentPage > 1) {
                // The currentPage > 1 test keeps page 1 from dropping to zero.
                currentPage--;
                canLoadMore = true;
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Same parse-and-append flow as the logged task, but without a token and without reading
     * isliked, so Post.isLiked is never set here.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchPostsTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... voids) {
                // Asks for the same page number and page size of ten as the logged path; the reply
                // string is handled in onPostExecute the same way.
                return ApiClient.getPaged("troll/all", currentPage, 10);
        }

        @Override
        public void onPostExecute(String s) {
            newPosts.clear();
            try {
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.getBoolean("status")){
                    JSONArray posts = jsonObject.getJSONArray("data");
                    jsonObject.getInt("currentPage");
                    totalPages = jsonObject.getInt("pages");
                    if(posts.length()>0){
                        for (int i = 0; i < posts.length(); i++) {
                            JSONObject post = posts.getJSONObject(i);
                            JSONObject user = post.getJSONObject("user");
                            String userName = user.getString("username");
                            String profilePic = user.getString("proPic");
                            Post postObject = new Post();
                            String picture = post.getString("pic");
                            String description = "";
                            if(post.has("description")){
                                description = post.getString("description");
                            }
                            String id = post.getString("_id");
                            String createdAt = post.getString("createdAt");
                            String likeCount = post.getString("like_count");
                            post.getString("comment_count");
                            String viewCount = post.getString("view_count");
                            postObject.picture = picture;
                            postObject.description = description;
                            postObject.id = id;
                            postObject.profilePic = profilePic;
                            postObject.username = userName;
                            postObject.createdAt = createdAt;
                            postObject.likeCount = likeCount;
                            postObject.viewCount = viewCount;
                            newPosts.add(postObject);
                        }
                        if (HomeFragment.this.posts.size()>0) {
                            int insertStart = HomeFragment.this.posts.size();
                            HomeFragment.this.posts.addAll(HomeFragment.this.posts.size(), newPosts);
                            postAdapter.notifyItemRangeInserted(insertStart, newPosts.size());
                        } else {
                            HomeFragment.this.posts.addAll(newPosts);
                            postAdapter.notifyDataSetChanged();
                        }
                        canLoadMore = true;

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A later page that failed or came back empty is asked for again at the next scroll.
            if (!canLoadMore && currentPage > 1) {
                currentPage--;
                canLoadMore = true;
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Binds each Post to a cardpost row from the list it was given, which is the fragment's posts.
     * Its click handlers reach back into fragment fields and methods.
     */
    public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder> {
        public Context context;
        public ArrayList<Post> posts;
        public PostAdapter(Context context, ArrayList<Post> posts){
            this.context = context;
            this.posts = posts;
        }

        @Override
        public PostViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardpost, parent, false);
            return new PostViewHolder(view);
        }

        @Override
        public void onBindViewHolder(
                PostViewHolder postViewHolder, final int pos) {
            PhotoView postImage = postViewHolder.postImage;
            ImageButton menuImage = postViewHolder.menuButton;
            CircleImageView profileImage =postViewHolder.profileImage;
            postViewHolder.usernameText.setText("@"+posts.get(pos).username);
            postViewHolder.descriptionText.setText(posts.get(pos).description);
            String likeCount = "Liked by ";
            // Counts are compared as text: "1" gives "Liked by 1 person", "0" gives an empty line,
            // and "12" gives "Liked by 12 people".
            if(posts.get(pos).likeCount.equals("1")){
                likeCount+=posts.get(pos).likeCount+" person";
            }else if(posts.get(pos).likeCount.equals("0")){
                likeCount = "";
            } else{
                likeCount+=posts.get(pos).likeCount+" people";
            }
            postViewHolder.likesText.setText(likeCount);
            postViewHolder.viewsText.setText(posts.get(pos).viewCount+" Views");
            // Only the leading yyyy-MM-dd part of createdAt is read, because
            // DateFormat.parse(String) ignores text after what it parsed. It is shown as day,
            // short month name and year; an unparsable value leaves formattedDate null for the
            // date view.
            DateFormat dateFormatInput = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat dateFormatOutput = new SimpleDateFormat("dd MMM yyyy");
            Date inputDate = null;
            String formattedDate = null;
            try {
                inputDate = dateFormatInput.parse(posts.get(pos).createdAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if(inputDate!=null){
                formattedDate = dateFormatOutput.format(inputDate);
            }
            postViewHolder.dateText.setText(formattedDate);
            RequestBuilder<Drawable> reqBuilder = null;
            // A null or empty profilePic falls back to the bundled user drawable; otherwise the
            // image loads from BASE_URL plus "file/get/" plus the name.
            if(posts.get(pos).profilePic!=null) {
                String profilePic = posts.get(pos).profilePic;
                if (!profilePic.isEmpty()){
                    reqBuilder = Glide.with(context).load(ApiClient.BASE_URL + "file/get/"+profilePic);
                }

            }
            if(reqBuilder==null){
                reqBuilder = Glide.with(context).load(R.drawable.user);
            }
            reqBuilder.into(profileImage);

            String picture = posts.get(pos).picture;
            // The post picture comes from the same file endpoint, with the sample drawable shown
            // while it loads.
            RequestBuilder<Drawable> req =  Glide.with(context).load(ApiClient.BASE_URL + "file/get/"+picture);
            req.placeholder(R.drawable.sample).into(postImage);
            postImage.setOnClickListener(NoOpClickListener.INSTANCE);
            // Listeners are set again at every bind, replacing those left from the post the
            // recycled row showed before. Each lambda captures this bind's pos and picture.
            menuImage.setOnClickListener(v -> {
                // Stored in a field so that download and share, called from the sheet later, know
                // which image to use.
                selectedImage = picture;
                View dialogView = getLayoutInflater().inflate(R.layout.bottom_sheet_menu_main, null);
                bottomSheet = new BottomSheetDialog(getContext(), 0);
                bottomSheet.setContentView(dialogView);

                TextView download = dialogView.findViewById(R.id.download);
                download.setOnClickListener(v1 -> downloadImage(v1));
                TextView share = dialogView.findViewById(R.id.share);
                share.setOnClickListener(v1 -> shareImage(v1));
               bottomSheet.show();
            });

            // When logged in, the tap stores postId and then starts LikePostTask; when logged out,
            // it opens sign-in.
            postViewHolder.likeButton.setOnClickListener(v -> {
                String id = posts.get(pos).id;
                if(session.isLoggedIn()){
                    postId = id;
                    new LikePostTask().execute();
                    // This runs before the reply arrives.
                    postViewHolder.likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                }else{
                    Intent intent = new Intent(getContext(), SigninActivity.class);
                    startActivity(intent);
                }
            });
            // The icon is reset from isLiked at every bind, so a recycled row never keeps the
            // previous post's heart.
            if(posts.get(pos).isLiked){
                postViewHolder.likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            } else {
                postViewHolder.likeButton.setImageResource(R.drawable.heart);
            }
            postViewHolder.commentButton.setOnClickListener(v -> {
                String id = posts.get(pos).id;
                if(session.isLoggedIn()){
                    postId = id;
                    new LikePostTask().execute();
                }else{
                    Intent intent = new Intent(getContext(), SigninActivity.class);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Size of the shared list, so the count grows as the fetch tasks append.
            return posts.size();
        }

        public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public PhotoView postImage;
            public TextView usernameText, descriptionText, likesText, viewsText, dateText;
            public CircleImageView profileImage;
            public ImageButton menuButton, likeButton, commentButton;

            public PostViewHolder(View itemView) {
                super(itemView);
                profileImage = itemView.findViewById(R.id.imageprofile);
                postImage = itemView.findViewById(R.id.post_image);
                menuButton = itemView.findViewById(R.id.menu);
                commentButton = itemView.findViewById(R.id.comment);
                likesText = itemView.findViewById(R.id.tv_likes);
                viewsText = itemView.findViewById(R.id.tv_views);
                likeButton = itemView.findViewById(R.id.like);
                usernameText = itemView.findViewById(R.id.username);
                dateText = itemView.findViewById(R.id.date);
                descriptionText = itemView.findViewById(R.id.tv_description);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                getAdapterPosition();
            }
        }
    }
    /**
     * Sends a like for postId with the session token and reports the result in a toast.
     */
    @SuppressLint("StaticFieldLeak")
    public class LikePostTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... strings) {
            // postId is read here on the worker thread, after the tap has set it, and is appended
            // to the like path.
            return ApiClient.getAuthorized("troll/like/"+postId, token);
        }

        /**
         * A reply that is not JSON counts as a failed like. Nothing shows once the feed is left.
         */
        @Override
        public void onPostExecute(String s) {
            if (getContext() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.getBoolean("status")){
                    Toast.makeText(getContext(), "Like Successfully ", Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(getContext(), " like Failed ", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(getContext(), " like Failed ", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public void shareImage(View view){
        bottomSheet.dismiss();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        new ShareCallback(getActivity(), sharingIntent).start(selectedImage);
    }

    /**
     * Called from the sheet's download entry. It saves selectedImage under a Troll folder in
     * external storage, and skips names that would land outside that folder or that already exist.
     */
    public void downloadImage(View view){
        bottomSheet.dismiss();
        String filename= selectedImage;
        try {
            // The folder path sits directly under the external storage root and is created on
            // first use.
            String rootPath = Environment.getExternalStorageDirectory()+File.separator+"Troll/";

            File root = new File(rootPath);

            if(!root.exists())

                root.mkdir();

            File file = new File(root.getAbsolutePath() + File.separator + filename);

            String rootCanonicalPath = root.getCanonicalPath() + File.separator;
            // Both paths are resolved canonically before comparing. A name such as "../x.jpg"
            // resolves to the parent folder, does not start with the folder path plus a separator,
            // and returns without any message.
            if(!file.getCanonicalPath().startsWith(rootCanonicalPath)){
                return;
            }

            // An existing file only produces a toast, so each picture name is downloaded once into
            // the folder.
            if(file.exists()){

                Toast.makeText(getContext()," Image Already Existing ",Toast.LENGTH_SHORT).show();
            }
            else {
                // The source is the same file endpoint the feed loads images from.
                String urlString = ApiClient.BASE_URL + "file/get/"+filename;

                h.c.n.d request = new h.c.n.d(urlString, root.getAbsolutePath() + File.separator, filename);

                h.c.n.a downloader = new h.c.n.a(request);

                downloader.n = () -> getActivity().runOnUiThread(() -> {

                });

                downloader.l = errorMessage -> {

                };

                downloader.a(new ImageSavedCallback(this));
            }
        } catch (Exception e) {

            // Any failure, including an IOException from getCanonicalPath, is only printed; the
            // user sees no message.
            e.printStackTrace();

        }

    }


}
