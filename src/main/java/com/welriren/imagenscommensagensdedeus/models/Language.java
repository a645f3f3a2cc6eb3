/*
 * A language stored in Parse with a name; getLanguages reads the whole list for a picker.
 */
package com.welriren.imagenscommensagensdedeus.models;

import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

@ParseClassName("Language")
public class Language extends ParseObject {

    public String getName() {
        return getString("name");
    }

    /**
     * Sorted alphabetically by name; the list and the error are passed through unchanged to the
     * app's own callback type.
     */
    public static void getLanguages(final LanguagesCallback callback) {
        ParseQuery.getQuery(Language.class).orderByAscending("name").findInBackground(new FindCallback<Language>() {
            @Override
            public void done(List<Language> objects, ParseException e) {
                callback.done(objects, e);
            }
        });
    }

    public interface LanguagesCallback {
        void done(List<Language> languages, ParseException e);
    }
}
