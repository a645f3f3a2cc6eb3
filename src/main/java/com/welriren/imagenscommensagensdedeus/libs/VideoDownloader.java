/*
 * Checks and requests the external-storage write permission and reports one yes-or-no answer to a
 * DownloadListener. The listener must be set before start(). The answer comes back either right
 * away or, after the system dialog, through onRequestPermissionsResult, which only works if the
 * owning activity passes its own result on to this object.
 */
package com.welriren.imagenscommensagensdedeus.libs;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Process;

import com.welriren.imagenscommensagensdedeus.base.BaseActivity;

/**
 * Asks for the storage permission that saving a video needs, and tells the listener the answer.
 */
public class VideoDownloader {

    /**
     * The request code the activity's result is matched against; results carrying other codes are
     * ignored here.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 3001;

    private BaseActivity activity;
    private DownloadListener listener;

    public VideoDownloader(BaseActivity activity) {
        this.activity = activity;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * When the permission is already granted, the listener is called synchronously inside start();
     * otherwise the system dialog opens and the answer arrives later.
     */
    public void start() {
        if (activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(true);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty result array, as when the request is cancelled, counts as denied. Only the
            // first entry is read, since only one permission is requested.
            listener.onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public interface DownloadListener {
        void onPermissionResult(boolean granted);
    }
}
