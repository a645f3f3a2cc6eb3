/*
 * A video stored in Parse whose file sits in its "video" field.
 */
package com.welriren.imagenscommensagensdedeus.models;

import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("VideoItem")
public class VideoItem extends ParseObject {

    /**
     * Fetches one video by objectId in the background, already typed as VideoItem.
     */
    public static void fetch(String id, GetCallback<VideoItem> callback) {
        ParseQuery.getQuery(VideoItem.class).getInBackground(id, callback);
    }

    /**
     * Returns the file reference only; its bytes are not downloaded by this call.
     */
    public ParseFile getVideoFile() {
        return getParseFile("video");
    }
}
