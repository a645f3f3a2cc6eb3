// Stand-in for the Facebook Audience Network SDK's AdError: the message of an ad that did not load.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    /**
     * Holds only a message, while the SDK's AdError also carries an error code.
     */
    private final String errorMessage;

    public AdError(String message) {
        this.errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
