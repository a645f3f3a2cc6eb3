/*
 * Shows a single photo full screen. The static launchers put the photo id into the intent, and
 * onCreate reads it back. onCreate then fetches the Photo from Parse in the background and has
 * Glide load its image URL into a bare ImageView once the fetch succeeds. The view stays empty
 * until the callback arrives, and it stays empty if the fetch fails.
 */
package com.welriren.imagenscommensagensdedeus.views.viewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.welriren.imagenscommensagensdedeus.models.Photo;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

/**
 * Shows one photo full screen, fetched by the id in the "photoId" extra.
 */
public class ViewerActivity extends BaseActivity {

    /**
     * The id goes under "photoId", the same key onCreate reads, so the two must change together.
     */
    public static void open(Context context, String photoId) {
        Intent intent = new Intent(context, ViewerActivity.class);
        intent.putExtra("photoId", photoId);
        context.startActivity(intent);
    }

    /**
     * Delegates to open, so both entry points build the same intent.
     */
    public static void openImage(Context context, String photoId) {
        open(context, photoId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ImageView is the whole content view, with no layout inflated. It is final so the
        // background callback can load into it.
        final ImageView imageView = new ImageView(this);
        setContentView(imageView);

        // getInBackground does the lookup off the main thread and later calls done with either the
        // photo or an exception.
        ParseQuery.getQuery(Photo.class).getInBackground(getIntent().getStringExtra("photoId"), new GetCallback<Photo>() {
            @Override
            public void done(Photo photo, ParseException e) {
                // On an error nothing is reported and the view simply stays blank.
                if (e == null) {
                    Glide.with(getContext()).load(photo.getImageUrl()).into(imageView);
                }
            }
        });
    }
}
