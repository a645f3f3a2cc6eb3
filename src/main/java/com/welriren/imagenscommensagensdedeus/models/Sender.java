package com.welriren.imagenscommensagensdedeus.models;

/**
 * The sender's side of a message push: its text and, when the push names one, the message.
 */
public class Sender {

    private String text;
    private MessageObject message;

    /**
     * message is null when the push named no messageId; text is empty when the push had none.
     */
    public Sender(String text, MessageObject message) {
        this.text = text;
        this.message = message;
    }

    public String getText() {
        return text;
    }

    public MessageObject getMessage() {
        return message;
    }
}
