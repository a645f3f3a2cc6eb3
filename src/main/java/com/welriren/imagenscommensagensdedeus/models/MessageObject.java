/*
 * A chat message stored in the Parse class "Message"; only its "type" field is read here.
 */
package com.welriren.imagenscommensagensdedeus.models;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Message")
public class MessageObject extends ParseObject {

    public String getType() {
        return getString("type");
    }
}
