/*
 * Reports whether a download finished successfully.
 */
package com.welriren.imagenscommensagensdedeus.libs.callbacks;

public interface DownloadCallback {
    void onComplete(boolean success);
}
