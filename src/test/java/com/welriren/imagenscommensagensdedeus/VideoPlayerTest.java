/*
 * Robolectric tests for VideoPlayerActivity, run against a backend where each test signs up a user
 * whose settings turn automatic download on or off. Each test stores a 2048-byte video. open
 * launches the player through VideoPlayerActivity.start from MainActivity, and playing waits until
 * the VideoView has been given a URI. With download off, or when the download can't happen, the
 * server URL is expected. With download on and the storage permission granted, the test expects a
 * copy in the Lanuin folder of external storage. A copy that is already there is played without
 * fetching it again, and an unknown id must end in a failure toast.
 */
package com.welriren.imagenscommensagensdedeus;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welriren.imagenscommensagensdedeus.models.AppUser;
import com.welriren.imagenscommensagensdedeus.models.UserSettings;
import com.welriren.imagenscommensagensdedeus.models.VideoItem;
import com.welriren.imagenscommensagensdedeus.views.MainActivity;
import com.welriren.imagenscommensagensdedeus.views.videoplayer.VideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /**
     * The storage permission that the tests grant on the application, deny, or expect the player
     * to request.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void streamsTheServerFileWhenOfflineModeIsOff() throws Exception {
        signUpWithOfflineMode(false);
        VideoItem video = storedVideo();
        // Granted before opening, so the player has no reason to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);

        VideoPlayerActivity player = open(video.getObjectId());

        assertEquals(video.getVideoFile().getUrl(), playing(player));
        VideoView videoView = player.findViewById(R.id.video_view);
        assertEquals(ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
        // Streaming must write nothing to storage.
        assertFalse(cacheFolder().exists());
        View progressBar = player.findViewById(R.id.progress_bar);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        // Simulates the video becoming ready: the progress bar stays visible until onPrepared and
        // hides after it.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
    }

    @Test
    public void cachesTheVideoThenPlaysTheStoredCopy() throws Exception {
        signUpWithOfflineMode(true);
        VideoItem video = storedVideo();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The expected local copy uses the server file's name inside the cache folder.
        File localFile = new File(cacheFolder(), video.getVideoFile().getName());

        assertEquals(localFile.getAbsolutePath(), playing(open(video.getObjectId())));
        // The first open downloads: the stored file must hold exactly the 2048 bytes that were
        // uploaded.
        assertArrayEquals(videoBytes(), Files.readAllBytes(localFile.toPath()));
        // The latest dialog must be the download's ProgressDialog, already closed when playback
        // starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertFalse(dialog.isShowing());

        // Overwriting the copy with other bytes shows whether the second open downloads again. The
        // bytes must stay as written, so an existing file is played as it is.
        byte[] otherBytes = "already stored".getBytes();
        Files.write(localFile.toPath(), otherBytes);
        assertEquals(localFile.getAbsolutePath(), playing(open(video.getObjectId())));
        assertArrayEquals(otherBytes, Files.readAllBytes(localFile.toPath()));
    }

    @Test
    public void streamsWhenPermissionIsDeniedOrDownloadOrCachingFails() throws Exception {
        signUpWithOfflineMode(true);
        VideoItem video = storedVideo();

        // The user denies the storage permission
        VideoPlayerActivity player = open(video.getObjectId());
        // The player asks for the permission on its own, so the test waits until a request is
        // recorded before answering it.
        Backend.await(() -> shadowOf(player).getLastRequestedPermission() != null);
        assertEquals(STORAGE, shadowOf(player).getLastRequestedPermission().requestedPermissions[0]);
        // Answers with the player's own request code and a denial.
        player.onRequestPermissionsResult(shadowOf(player).getLastRequestedPermission().requestCode,
                new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial falls back to the server URL and creates no folder.
        assertEquals(video.getVideoFile().getUrl(), playing(player));
        assertFalse(cacheFolder().exists());

        // The download fails: a video whose file the server does not have
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The file pointer names a file that was never uploaded. Because it has no url, the URL
        // the player should stream is read back from the object as the server returns it.
        VideoItem missing = ParseObject.create(VideoItem.class);
        missing.put("video", new JSONObject().put("__type", "File").put("name", "missing.mp4"));
        missing.save();
        String missingUrl = ParseQuery.getQuery(VideoItem.class).get(missing.getObjectId()).getVideoFile().getUrl();
        assertEquals(missingUrl, playing(open(missing.getObjectId())));
        assertFalse(new File(cacheFolder(), "missing.mp4").exists());
        // Removes the folder if the failed download created it, so the next case can put a plain
        // file at that path.
        cacheFolder().delete();

        // A plain file named like the storage folder: the download cannot be written
        File plainFile = cacheFolder();
        // createNewFile returns true only if nothing existed at that path, so the name is now
        // taken by a file, not a folder.
        assertTrue(plainFile.createNewFile());
        assertEquals(video.getVideoFile().getUrl(), playing(open(video.getObjectId())));
        // Even though writing failed, no dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The number of dialogs shown so far, used to prove that the next open shows none.
        int dialogsShown = ShadowDialog.getShownDialogs().size();

        // The storage folder cannot be created: streams without downloading
        ShadowEnvironment.setExternalStorageDirectory(new File(plainFile, "storage").toPath());
        assertEquals(video.getVideoFile().getUrl(), playing(open(video.getObjectId())));
        // No new dialog means the player streamed without starting a download.
        assertEquals(dialogsShown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void tellsTheUserWhenTheVideoCannotBeFetched() {
        // No stored object has this id, so the fetch fails. The test waits for the progress bar to
        // hide, then expects the request_failed toast.
        VideoPlayerActivity player = open("doesNotExist");
        View progressBar = player.findViewById(R.id.progress_bar);
        Backend.await(() -> progressBar.getVisibility() == View.INVISIBLE);
        assertEquals(player.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    private static byte[] videoBytes() {
        byte[] bytes = new byte[2048];
        Arrays.fill(bytes, (byte) 7);
        return bytes;
    }

    /**
     * The settings are saved before the user points to them. Their flag decides whether a granted
     * permission leads to a download.
     */
    private static void signUpWithOfflineMode(boolean enabled) throws Exception {
        UserSettings settings = ParseObject.create(UserSettings.class);
        settings.setDownloadVideosAutomatically(enabled);
        settings.save();
        AppUser user = Backend.signUp("Viewer");
        user.put("settings", settings);
        user.save();
    }

    private static VideoItem storedVideo() throws Exception {
        ParseFile file = new ParseFile("clip.mp4", videoBytes());
        file.save();
        VideoItem video = ParseObject.create(VideoItem.class);
        video.put("video", file);
        video.save();
        return video;
    }

    private static File cacheFolder() {
        // The tests check here for what the player has cached.
        return new File(Environment.getExternalStorageDirectory(), "Lanuin");
    }

    /**
     * Goes through VideoPlayerActivity.start, so the intent is built the way the app builds it,
     * then creates the player from that intent.
     */
    private static VideoPlayerActivity open(String videoId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoPlayerActivity.start(main, videoId);
        return Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * The URI is set only once the player has chosen between the server URL and a local file,
     * which can come after fetching or downloading. The test therefore waits until it is non-null.
     */
    private static String playing(VideoPlayerActivity player) {
        VideoView videoView = player.findViewById(R.id.video_view);
        Backend.await(() -> shadowOf(videoView).getVideoURIString() != null);
        return shadowOf(videoView).getVideoURIString();
    }
}
