package com.welriren.imagenscommensagensdedeus.libs;

import android.media.MediaScannerConnection;

import com.welriren.imagenscommensagensdedeus.base.Application;

import java.io.File;

public class FileUtils {

    /**
     * Hands the file to the system's media scanner, so that galleries and players list it.
     */
    public static void indexFile(File file) {
        // Uses the application context. No callback is given, so the caller is not told when
        // indexing ends.
        MediaScannerConnection.scanFile(Application.getInstance(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
