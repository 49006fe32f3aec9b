/*
 * Lists the signed-in user's own uploads in a three-column grid, fetched twelve per page from the
 * troll/mine endpoint. The token comes from SessionManager when the view is built, and a
 * LoadVideosTask fetches page 1 at once. A scroll listener raises page and starts another task
 * when the grid's last item shows, while canLoadMore holds back further requests until the current
 * one is handled. Each response is appended to items, and tapping a tile opens SpacePhotoActivity
 * with the whole list.
 */
package fox.blue.trollmalayalam.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoAdapter;
import app.api.ApiClient;
import app.model.Post;
import app.session.SessionManager;

import fox.blue.trollmalayalam.R;
import fox.blue.trollmalayalam.SpacePhotoActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVideoListFragment extends Fragment implements VideoAdapter.OnItemClickListener {

    /**
     * items holds every post shown so far, in page order, and is the list handed to the adapter;
     * newItems holds one response's posts and is cleared at the start of each onPostExecute.
     */
    public ArrayList<Post> items = new ArrayList();
    public ArrayList<Post> newItems = new ArrayList();
    public RecyclerView.Adapter adapter;

    /**
     * The last page requested: it starts at 1, rises before each scroll request and drops back by
     * one when that request adds nothing.
     */
    public int page = 1;
    public String token;

    public int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * Cleared by the scroll listener when it starts a request and set again in onPostExecute, so
     * scrolling never starts a second request while one is pending.
     */
    public boolean canLoadMore = true;

    /**
     * Stays 0 until the first response arrives, and scrolling before then does nothing.
     */
    public int totalPages = 0;

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        final View root = inflater.inflate(R.layout.fragment_user_video_list, container, false);
        final RecyclerView recyclerView = root.findViewById(R.id.recycler_view);

        SessionManager session = new SessionManager(getContext());
        final HashMap<String, String> user = session.getUserData();
        this.token = user.get("token");

        // onPostExecute is posted to the main thread, so it cannot run before this method has
        // created adapter below.
        new LoadVideosTask().execute();
        recyclerView.setHasFixedSize(true);
        // GridLayoutManager extends LinearLayoutManager, which is why the cast in the scroll
        // listener holds.
        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);

        // Load the next page when the scroll view reaches its bottom
        NestedScrollView scrollView = root.findViewById(R.id.scoll);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                // Fires only on downward scrolls at the bottom, e.g. a 2400 px child in a 1600 px
                // view triggers once scrollY is 800 or more.
                if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                        scrollY > oldScrollY) {

                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    // With 3 pages, a bottom hit raises page to 2 and requests it; once page
                    // passes 3, canLoadMore stays false and later scrolls request nothing.
                    if (canLoadMore && totalPages > 0 && (visibleItemCount + firstVisibleItem >= totalItemCount)) {
                        canLoadMore = false;
                        Log.v("...", "Last Item Wow !" + visibleItemCount + " " + totalItemCount + " " + firstVisibleItem);
                        if (++page <= totalPages) {
                            new LoadVideosTask().execute();
                        }
                    }
                }
            }
        });

        return root;
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadVideosTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(final String... params) {
            String responseStr;
            // Both values are read once at the start, so later changes to the fields do not affect
            // this request.
            final String token = UserVideoListFragment.this.token;
            final int pageNumber = UserVideoListFragment.this.page;
            try {
                ApiClient.client = new OkHttpClient();

                // With page 2 this asks for troll/mine/?pageNo=2&size=12 under ApiClient.BASE_URL.
                String url = ApiClient.BASE_URL + "troll/mine/?pageNo=" + pageNumber + "&size=12";

                Request.Builder builder = new Request.Builder();
                builder.addHeader("x-auth-token", token);
                builder.url(url);
                Request request = builder.build();

                responseStr = ApiClient.client.newCall(request).execute().body().string();
            } catch (final IOException e) {
                Log.e("ApiCall", "" + e.getLocalizedMessage());
                // A network failure becomes text that onPostExecute parses as status false, so it
                // takes the same path as a refusal from the server.
                responseStr = "{status: false}";
            }
            return responseStr;
        }

        @Override
        public void onPostExecute(final String response) {
            UserVideoListFragment.this.newItems.clear();

            try {
                JSONObject jsonObj = new JSONObject(response);

                final boolean status = jsonObj.getBoolean("status");
                if (status) {
                    JSONObject data = jsonObj.getJSONObject("data");
                    int currentPage = data.getInt("currentPage");
                    UserVideoListFragment.this.totalPages = data.getInt("pages");
                    JSONArray records = data.getJSONArray("records");
                    // An empty page leaves items unchanged.
                    if (records.length() > 0) {
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject c = records.getJSONObject(i);

                            Post item = new Post();
                            // pic, _id and createdAt are required; a record missing one throws,
                            // which leaves the loop before anything reaches items.
                            String pic = c.getString("pic");
                            String description = "";
                            if (c.has("description")) {
                                description = c.getString("description");
                            }
                            String id = c.getString("_id");
                            String createdAt = c.getString("createdAt");
                            item.pic = pic;
                            item.description = description;
                            item.id = id;
                            item.createdAt = createdAt;
                            UserVideoListFragment.this.newItems.add(item);
                        }
                        // Later pages insert just the new range, e.g. 12 shown plus 12 new gives
                        // notifyItemRangeInserted(12, 12); the first page uses a full refresh.
                        if (UserVideoListFragment.this.items.size() > 0) {
                            int insertStart = UserVideoListFragment.this.items.size();
                            UserVideoListFragment.this.items.addAll(insertStart, UserVideoListFragment.this.newItems);
                            UserVideoListFragment.this.adapter.notifyItemRangeInserted(insertStart, UserVideoListFragment.this.newItems.size());
                        } else {
                            UserVideoListFragment.this.items.addAll(UserVideoListFragment.this.newItems);
                            UserVideoListFragment.this.adapter.notifyDataSetChanged();
                        }
                        UserVideoListFragment.this.canLoadMore = true;
                    }
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            // A later page that failed or came back empty is asked for again at the next scroll.
            if (!UserVideoListFragment.this.canLoadMore && UserVideoListFragment.this.page > 1) {
                UserVideoListFragment.this.page--;
                UserVideoListFragment.this.canLoadMore = true;
            }
        }
    }

    @Override
    public void onItemClick(final Post item, final int position) {
        // ArrayList is Serializable, so the list goes through putExtra's Serializable overload,
        // and position tells the viewer which entry was tapped.
        Intent intent = new Intent(getContext(), SpacePhotoActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("data", UserVideoListFragment.this.items);
        startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
