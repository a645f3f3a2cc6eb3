/*
 * Receives whether one user follows another, or the Parse error that prevented checking.
 */
package com.welriren.imagenscommensagensdedeus.libs.callbacks;

import com.parse.ParseException;

public interface FollowStateListener {
    void onFollowState(boolean isFollowing, ParseException e);
}
