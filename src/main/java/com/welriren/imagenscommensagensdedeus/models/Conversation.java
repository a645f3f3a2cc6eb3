/*
 * Finds the single conversation between two users, whichever of them was stored as user1, or
 * creates it. The lookup, the creation and the save all run in the background, and the caller's
 * callback fires once at the end.
 */
package com.welriren.imagenscommensagensdedeus.models;

import com.parse.GetCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("Conversation")
public class Conversation extends ParseObject {

    /**
     * Answers with the conversation between the two users, in either order, creating and saving
     * it when there is none.
     */
    public static void findOrCreate(final AppUser user, final AppUser other, final GetCallback<ParseObject> callback) {
        // Two queries OR-ed together, one for each order of the pair, so (A, B) and (B, A) find
        // the same conversation.
        List<ParseQuery<ParseObject>> queries = new ArrayList<>();
        queries.add(ParseQuery.getQuery("Conversation").whereEqualTo("user1", user).whereEqualTo("user2", other));
        queries.add(ParseQuery.getQuery("Conversation").whereEqualTo("user1", other).whereEqualTo("user2", user));

        ParseQuery.or(queries).getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // A found conversation, or any error other than "not found", goes straight back to
                // the caller. Only OBJECT_NOT_FOUND leads to creating one.
                if (e == null || e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                    callback.done(object, e);
                    return;
                }
                // The new conversation stores the caller's user as user1.
                final Conversation conversation = new Conversation();
                conversation.put("user1", user);
                conversation.put("user2", other);
                conversation.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        // The caller gets the conversation object even when the save failed,
                        // together with the error, so e must be checked before the object is
                        // treated as stored.
                        callback.done(conversation, e);
                    }
                });
            }
        });
    }
}
