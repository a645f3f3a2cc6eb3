package com.welriren.imagenscommensagensdedeus.views.chat;

import android.content.Context;
import android.content.Intent;

import com.welriren.imagenscommensagensdedeus.base.BaseActivity;

/**
 * The chat of one conversation, given by its id in the "conversationId" extra.
 */
public class ChatActivity extends BaseActivity {

    /**
     * The context should be an activity. Started from another context without
     * FLAG_ACTIVITY_NEW_TASK, Android refuses the start.
     */
    public static void open(Context context, String conversationId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        context.startActivity(intent);
    }
}
