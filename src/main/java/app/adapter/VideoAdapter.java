/*
 * Fills a grid of post pictures from a caller-owned list and passes each cell's click to a
 * listener. RecyclerView asks getItemCount for the size, onCreateViewHolder for an empty cell,
 * then onBindViewHolder per position. Binding loads the picture by URL and attaches the click.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;
import app.model.Post;

import com.bumptech.glide.Glide;

import fox.blue.trollmalayalam.R;

import java.util.ArrayList;

/**
 * Grid of the user's posts, one picture a cell. A click on a cell is handed to the listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(Post item, int position);
    }

    public Context context;
    public ArrayList<Post> items;
    public OnItemClickListener listener;

    public VideoAdapter(Context context, ArrayList<Post> items, OnItemClickListener listener) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes show only after a notify
        // call on this adapter.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        Post item = items.get(position);
        // The URL is BASE_URL + "file/get/" + pic, so pic "a.png" loads BASE_URL +
        // "file/get/a.png"; it reads pic, the field the user's own list fills.
        Glide.with(context).load(ApiClient.BASE_URL + "file/get/" + item.pic).into(holder.image);
        // The lambda captures the item and position of this bind, and the listener receives both.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item, position));
    }

    @Override
    public int getItemCount() {
        // Read on every layout pass, so the size always follows the live list.
        return items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
