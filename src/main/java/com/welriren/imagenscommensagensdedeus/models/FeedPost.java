/*
 * A feed post stored in Parse with its text, an optional photo pointer and the posting user.
 */
package com.welriren.imagenscommensagensdedeus.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("FeedPost")
public class FeedPost extends ParseObject {

    public String getText() {
        return getString("text");
    }

    /**
     * The pointers have data only when the query included them, as AppUser.fetchFeedPosts does.
     */
    public Photo getPhoto() {
        return (Photo) getParseObject("photo");
    }

    public AppUser getUser() {
        return (AppUser) getParseUser("user");
    }
}
