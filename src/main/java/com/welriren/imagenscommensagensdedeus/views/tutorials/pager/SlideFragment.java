/*
 * Shows one tutorial slide with a title, a description and an image. newInstance turns the two
 * string resource ids into text with the given context, then stores the text and the image id in
 * fields through the setters. onSaveInstanceState writes these fields to the bundle under "title",
 * "description" and "imageResId", and onCreate reads them back. A fragment the system recreates
 * can then still fill its views in onCreateView.
 */
package com.welriren.imagenscommensagensdedeus.views.tutorials.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.imagenscommensagensdedeus.R;

public class SlideFragment extends Fragment {

    private String      title;
    private String      description;
    private int         imageResId;


    public static SlideFragment newInstance(Context context,int title, int description,int imageResId) {

        // getString resolves the ids right away, so the fragment keeps plain text and needs no
        // context later; an unknown id throws Resources.NotFoundException.
        String strtitle = context.getString(title);
        String strdescription = context.getString(description);

        return newInstanceFromText(strtitle, strdescription, imageResId);
    }

    private static SlideFragment newInstanceFromText(String title,String description,int imageResId) {

        // These values live in fields, not in the arguments bundle; onSaveInstanceState keeps
        // them, so a fragment that is recreated after state loss gets them back in onCreate.
        SlideFragment f = new SlideFragment();

        f.setTitle(title);
        f.setDescription(description);
        f.setImageResId(imageResId);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On first creation the bundle is null, and the fields set by newInstanceFromText stay as
        // they are.
        if(savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            description = savedInstanceState.getString("description");
            // The keys must match those written in onSaveInstanceState; getInt gives 0 when the
            // key is absent.
            imageResId = savedInstanceState.getInt("imageResId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putString("title", title);
        outState.putString("description", description);
        outState.putInt("imageResId", imageResId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the pager adds the returned view to its container itself.
        View layout = inflater.inflate(R.layout.fragment_tutorial_base, container, false);

        TextView titleTV = (TextView) layout.findViewById(R.id.title_text_view);
        TextView descriptionTV = (TextView) layout.findViewById(R.id.description_text_view);
        ImageView imageView = (ImageView) layout.findViewById(R.id.image_image_view);

        // A null title or description leaves whatever text the layout already defines.
        if(title != null) {
            titleTV.setText(title);
        }

        if(description != null) {
            descriptionTV.setText(description);
        }

        // -1 marks "no image"; any other value goes to setImageResource as a drawable id.
        if(imageResId != -1) {
            imageView.setImageResource(imageResId);
        }

        return layout;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageResId(int imageResId) {
        this.imageResId=imageResId;
    }
}
