package com.welriren.imagenscommensagensdedeus.views.videoplayer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.welriren.imagenscommensagensdedeus.R;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.UserSettings;
import com.welriren.imagenscommensagensdedeus.models.VideoItem;
import com.welriren.imagenscommensagensdedeus.base.BaseActivity;
import com.welriren.imagenscommensagensdedeus.libs.FileUtils;
import com.welriren.imagenscommensagensdedeus.libs.VideoDownloader;
import com.welriren.imagenscommensagensdedeus.libs.callbacks.DownloadCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ProgressCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This screen plays a video by id. If the user allows storage permission and has offline mode on,
 * it first caches the video to external storage and plays the local copy. Any failure falls back
 * to streaming.
 */
public class VideoPlayerActivity extends BaseActivity {


//region Attributes

    private RelativeLayout          closeLayout;
    private ProgressBar             progressBar;
    private VideoView               videoView;
    private VideoMediaController    controller;

    private VideoDownloader         downloader;
    private ProgressDialog          progressDialog;
    private VideoItem               videoItem;

//endregion


//region Start Activity

    /**
     * Start this activity in a convenient way
     * @param activity BaseActivity
     * @param videoId Video id to be shown
     */
    public static void start(BaseActivity activity, String videoId) {

        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("videoId", videoId);
        activity.startActivity(intent);
    }

//endregion


//region Initialize

    /**
     * This method is called when the activity is created
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Full screen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This must come before setContentView, for the same reason as in TutorialActivity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        // Prepare the progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgress(0);
        // The dialog cannot be cancelled, so the user waits for the download to complete or fail.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The max is 100 to match the percentage passed to the progress callback.
        progressDialog.setMax(100);

        // Prepare the downloader
        downloader = new VideoDownloader(this);
        // The listener is a field initializer, so it already exists at this point.
        downloader.setDownloadListener(downloadListener);

        // Bind the controls
        videoView = (VideoView) findViewById(R.id.video_view);
        closeLayout = (RelativeLayout) findViewById(R.id.content_video_player_close_relative_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Create the media controller
        controller = new VideoMediaController(this);

        // Set the listeners
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Attach the controller to the video view
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);

        controller.setOnVideoPlayerListener(new VideoMediaController.VisibilityListener() {
            @Override
            public void onControlsHidden() {
                closeLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onControlsShown() {
                closeLayout.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                progressBar.setVisibility(View.INVISIBLE);
                // The close button is hidden at start of playback. The controller's show and hide
                // take over its visibility from then on.
                closeLayout.setVisibility(View.INVISIBLE);
            }
        });

        // Fetch the video
        String videoId = getIntent().getExtras().getString("videoId");
        VideoItem.fetch(videoId, new GetCallback<VideoItem>() {
            @Override
            public void done(VideoItem video, ParseException e) {

                // If the fetch fails, nothing can play: the spinner stops and the user is told.
                if(e == null) {

                    videoItem = video;

                    // Start the downloader
                    downloader.start();
                }
                else {
                    progressBar.setVisibility(View.INVISIBLE);
                    showError();
                }
            }
        });
    }

//endregion


//region Permission Behaviour

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handle the permission result
        downloader.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

//endregion


//region Video Downloader

    /**
     * Called with the result of the permission request
     */
    private VideoDownloader.DownloadListener downloadListener = new VideoDownloader.DownloadListener() {

        @Override
        public void onPermissionResult(boolean granted) {

            // Permissions granted
            if(granted) {

                AppUser.getCurrent().getSettings().fetchInBackground(new GetCallback<UserSettings>() {

                    @Override
                    public void done(UserSettings settings, ParseException e) {

                        // Every branch below ends in playRemote or playLocal, so playback always
                        // starts once permission is resolved.
                        handleSettings(settings, e);
                    }

                    private void handleSettings(UserSettings settings, ParseException e) {

                        // No error
                        if(e == null) {

                            // An offline mode is not required
                            if(!settings.isOfflineModeEnabled()) {
                                playRemote();
                            }

                            // An offline mode is required
                            else {

                                // Create a file for that video in the local storage
                                File directory = new File(Environment.getExternalStorageDirectory(), "Lanuin");
                                String fileName = videoItem.getVideoFile().getName();
                                // The cache file is named after the remote file name, so the same
                                // video reuses one file.
                                File localFile = new File(directory + "/" + fileName);

                                // This boolean variable becomes true if the
                                // folder was successfully created in the directory
                                boolean success = true;

                                // If the folder to store the files does not exist
                                // Attempt to create it
                                if(!directory.exists()) {
                                    // mkdirs returning false sends playback to streaming instead
                                    // of failing.
                                    success = directory.mkdirs();
                                }

                                // The directory does not exist and it could not be created
                                if(!success) {
                                    playRemote();
                                }

                                // The directory does exist
                                else {

                                    // The video is already in the local storage
                                    if(localFile.exists()) {
                                        // Any existing file with this name is trusted as complete.
                                        playLocal(localFile);
                                    }

                                    // The video does not exist in the local storage
                                    else {
                                        downloadVideo(localFile, new DownloadCallback() {

                                            @Override
                                            public void onComplete(boolean success) {

                                                if(success) {

                                                    // The file is indexed only after a complete write.
                                                    FileUtils.indexFile(localFile);

                                                    // Play from the local file
                                                    playLocal(localFile);
                                                }
                                                else {
                                                    playRemote();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        // There was an error
                        else {
                            playRemote();
                        }
                    }
                });
            }

            // Permissions denied
            else {
                playRemote();
            }
        }
    };

    /**
     * Download the video to the local storage
     * @param localFile Local file where the video is going to be stored
     * @param callback Called when the download finishes
     */
    private void downloadVideo(final File localFile, final DownloadCallback callback) {

        // The dialog is shown before the transfer starts and dismissed first in done, on both
        // success and error.
        progressDialog.show();

        videoItem.getVideoFile().getDataInBackground(new GetDataCallback() {

            @Override
            public void done(byte[] bytes, ParseException e) {

                progressDialog.dismiss();

                if(e == null) {

                    try {
                        // createNewFile returns false if the file already exists, and that is
                        // reported as a failure.
                        if(localFile.createNewFile()) {

                            // The whole video is held in memory as bytes before it is written.
                            FileOutputStream out = new FileOutputStream(localFile);
                            try {
                                out.write(bytes);
                            }
                            finally {
                                out.close();
                            }

                            if(callback != null) callback.onComplete(true);
                        }
                        else {
                            callback.onComplete(false);
                        }
                    }
                    catch (IOException ex) {

                        // On an IOException the file may already exist but be partly written. It is
                        // deleted, so that localFile.exists does not pick it up next time.
                        localFile.delete();
                        if(callback != null) callback.onComplete(false);
                    }
                }

                // ERROR
                else {
                    callback.onComplete(false);
                }
            }
        }, new ProgressCallback() {

            @Override
            public void done(Integer percentDone) {
                // percentDone ranges from 0 to 100, matching setMax(100).
                progressDialog.setProgress(percentDone);
            }
        });
    }

    /**
     * Play the video from the remote source
     */
    private void playRemote() {

        // This streams directly from the file's remote URL without caching it.
        videoView.setVideoURI(Uri.parse(videoItem.getVideoFile().getUrl()));
        videoView.start();
    }

    /**
     * Play the video from a local file
     * @param localFile Path to the local video file
     */
    private void playLocal(File localFile) {

        // A bare absolute path, with no scheme, is handed to the video view as the URI.
        videoView.setVideoURI(Uri.parse(localFile.getAbsolutePath()));
        videoView.start();
    }

//endregion
}
