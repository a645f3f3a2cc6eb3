/*
 * Adapter for the news feed list. It owns the list of posts and binds each one to a row. It also
 * creates the LoadMoreListener attached to the RecyclerView, which reads the item count as the
 * skip for the next page. New pages come in through appendPosts, and taps on a row's user or photo
 * go to the FeedItemListener.
 */
package com.welriren.imagenscommensagensdedeus.views.newsfeed;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.libs.LoadMoreListener;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.FeedPost;
import com.welriren.imagenscommensagensdedeus.models.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed rows: each shows a post's author, text and photo, and hands taps to the listener.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.PostViewHolder> {

    private Context context;
    /**
     * Only ever appended to, so its size is both the row count and the skip offset for the next
     * page.
     */
    private List<FeedPostItem> items = new ArrayList<>();
    private FeedItemListener feedItemListener;
    private LoadMoreListener loadMoreListener;

    /**
     * The scroll listener is attached here, so the adapter must be built with the RecyclerView it
     * will serve; the refresh callback is set later through getLoadMoreListener().
     */
    public NewsFeedAdapter(Context context, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout) {
        this.context = context;
        this.loadMoreListener = new LoadMoreListener(this);
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    public void setFeedItemListener(FeedItemListener listener) {
        this.feedItemListener = listener;
    }

    public LoadMoreListener getLoadMoreListener() {
        return loadMoreListener;
    }

    /**
     * Adds to the end and redraws the whole list. For example, after two pages of 20 the list
     * holds 40 and getSkip() returns 40.
     */
    public void appendPosts(List<FeedPostItem> posts) {
        items.addAll(posts);
        notifyDataSetChanged();
    }

    @Override
    public PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_feed_post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PostViewHolder holder, int position) {
        // Listeners capture this post, so a tap on a reused row always refers to the post bound
        // last.
        final FeedPost post = items.get(position).getPost();

        // Reading the display name needs the user pointer loaded, as the feed query's
        // include("user") does.
        holder.user.setText(post.getUser().getDisplayName());
        holder.text.setText(post.getText());
        // Set on every bind because holders are reused for different posts.
        holder.user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedItemListener != null) feedItemListener.onUserClick(post.getUser());
            }
        });

        // A post without a photo hides the view and stops here. The hidden view can't be tapped,
        // so its listener from an earlier post never fires.
        if (post.getPhoto() == null) {
            holder.photo.setVisibility(View.GONE);
            return;
        }
        // A reused holder may have been hidden by an earlier post without a photo, so visibility
        // is restored explicitly.
        holder.photo.setVisibility(View.VISIBLE);
        // Glide loads the image asynchronously into the view, keyed to this view, as rows scroll.
        Glide.with(context).load(post.getPhoto().getImageUrl()).into(holder.photo);
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedItemListener != null) feedItemListener.onPhotoClick(post.getPhoto());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once so binding doesn't search the layout again.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        TextView user;
        TextView text;
        ImageView photo;

        PostViewHolder(View itemView) {
            super(itemView);
            user = (TextView) itemView.findViewById(R.id.content_feed_post_user_text_view);
            text = (TextView) itemView.findViewById(R.id.content_feed_post_text_view);
            photo = (ImageView) itemView.findViewById(R.id.content_feed_post_photo_image_view);
        }
    }

    /**
     * Wraps each post the adapter shows.
     */
    public static class FeedPostItem {

        private FeedPost post;

        public FeedPostItem(FeedPost post) {
            this.post = post;
        }

        public FeedPost getPost() {
            return post;
        }
    }

    /**
     * Receives taps on a row's photo or author name.
     */
    public interface FeedItemListener {
        void onPhotoClick(Photo photo);

        void onUserClick(AppUser user);
    }
}
