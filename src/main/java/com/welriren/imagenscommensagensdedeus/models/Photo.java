/*
 * A stored image with its full-size and thumbnail files in Parse; getUrl gives the same value as
 * getImageUrl.
 */
package com.welriren.imagenscommensagensdedeus.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Photo")
public class Photo extends ParseObject {

    public String getImageUrl() {
        return getParseFile("image").getUrl();
    }

    public String getUrl() {
        return getImageUrl();
    }

    /**
     * Reads the separate "thumbnail" file, not a resized copy of "image".
     */
    public String getThumbnailUrl() {
        return getParseFile("thumbnail").getUrl();
    }
}
