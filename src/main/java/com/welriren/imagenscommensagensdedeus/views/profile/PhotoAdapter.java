/*
 * Supplies a RecyclerView with photo thumbnails. setPhotos copies the given photos into the
 * adapter's own list and redraws everything. onCreateViewHolder inflates an item holding one
 * ImageView. onBindViewHolder makes sure the photo's data is loaded, hands its thumbnail URL to
 * Glide with the owning activity, and routes taps to an optional listener.
 */
package com.welriren.imagenscommensagensdedeus.views.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.models.Photo;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    /**
     * Never reassigned, so getItemCount always reports the size of whatever setPhotos last copied
     * in.
     */
    private List<Photo> photos = new ArrayList<>();
    private BaseActivity activity;
    /**
     * Null until setPhotoClickListener runs; taps are ignored while it is null.
     */
    private OnPhotoClickListener photoClickListener;

    public PhotoAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setPhotoClickListener(OnPhotoClickListener listener) {
        this.photoClickListener = listener;
    }

    public void setPhotos(List<Photo> photos) {
        // Clearing first makes this a replacement rather than an append; an empty argument empties
        // the grid.
        this.photos.clear();
        this.photos.addAll(photos);

        notifyDataSetChanged();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoImage;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            photoImage = (ImageView) itemView.findViewById(R.id.content_profile_photo_item_image_view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPhotoViewHolder is the only source of holders.
        bindPhotoViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.content_profile_photo_item, parent, false);

        return new PhotoViewHolder(view);
    }

    public void bindPhotoViewHolder(final PhotoViewHolder holder, int position) {
        // Hidden first so a recycled holder does not show the previous item's image; it is shown
        // again only if the Glide call does not throw.
        holder.photoImage.setVisibility(View.INVISIBLE);

        try {
            // fetchIfNeeded runs synchronously and downloads the object only when its data is not
            // loaded yet. A ParseException skips the rest of the bind and leaves the image hidden.
            final Photo photo = (Photo) photos.get(position).fetchIfNeeded();

            try {
                Glide.with(activity)
                        .load(photo.getThumbnailUrl())
                        .into(holder.photoImage);

                holder.photoImage.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            holder.photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at tap time, so a listener set after binding still
                    // receives taps.
                    if (photoClickListener != null) {
                        photoClickListener.onPhotoClick(photo);
                    }
                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public interface OnPhotoClickListener {
        public void onPhotoClick(Photo photo);
    }
}
