/*
 * Runs DownloadService.executeDownload directly with a recording listener and checks the exact
 * callback list for three downloads from a local file URI: a fresh fetch, a repeat into a target
 * that is already complete, and a fetch of a file that does not exist. The helper builds the
 * DownloadFile, wraps the recorder in a ListenerDispatcher and waits before reading the events, so
 * each returned list holds only that download's callbacks.
 */
package com.welravia.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welravia.common.service.listener.DownloadListener;
import com.zq.iov.Screens;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The direct download CarShowDetailPage runs: its listener reads the end of a download as
 * onComplete, whether the file is fetched now or was already complete; a failed fetch ends in
 * onError.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /** Records the callbacks that tell a download's state; built on the main thread like the page's. */
    private static class Recorder implements DownloadListener {
        final List<String> events = new ArrayList<>();

        /**
         * onPause2 and onCancel record nothing, so they can never appear in an expected list;
         * every other callback does, so a list holding only onComplete also shows that no onStart
         * or onProgress reached the listener.
         */
        public void onError(DownloadService.DownloadFile f, int p, Throwable e) { events.add("onError"); }
        public void onProgress(DownloadService.DownloadFile f, int p) { events.add("onProgress " + p); }
        public void onStart(DownloadService.DownloadFile f, int p) { events.add("onStart"); }
        public void onPause2(DownloadService.DownloadFile f, int p) { }
        public void onResume2(DownloadService.DownloadFile f, int p) { events.add("onResume2"); }
        public void onCancel(DownloadService.DownloadFile f, int p) { }
        public void onComplete(DownloadService.DownloadFile f, int p) { events.add("onComplete " + p); }
    }

    private static List<String> download(String url, String path) throws Exception {
        Recorder recorder = new Recorder();
        DownloadService.DownloadFile file = new DownloadService.DownloadFile();
        file.setUrl(url);
        file.setPath(path);
        DownloadService.executeDownload(file, new DownloadService.ListenerDispatcher(recorder));
        // The list is read only after the Screens wait, which gives the download time to report
        // through the dispatcher.
        Screens.waitForReplies(50);
        return recorder.events;
    }

    @Test
    public void aDirectDownloadEndsInOnCompleteAndAFailedOneInOnError() throws Exception {
        File song = new File("stubs/standin/server/files/song.wav");
        File to = File.createTempFile("song", ".wav");
        // Deleting the new temp file leaves a path with no file behind it, so the first download
        // must fetch everything: onComplete 100 and a length equal to the source.
        to.delete();
        assertEquals(Arrays.asList("onComplete 100"), download(song.toURI().toString(), to.getPath()));
        assertEquals(song.length(), to.length());
        // The same path again: the target is already complete, and only onComplete with progress 0
        // is expected.
        assertEquals(Arrays.asList("onComplete 0"), download(song.toURI().toString(), to.getPath()));
        File missing = File.createTempFile("missing", ".wav");
        missing.delete();
        assertEquals(Arrays.asList("onError"), download(new File("no-such-file.wav").toURI().toString(), missing.getPath()));
        // After the failed fetch, a file at the target path plus .temp still exists, so a failure
        // leaves its partial file in place.
        assertTrue(new File(missing.getPath() + ".temp").exists());
    }
}
