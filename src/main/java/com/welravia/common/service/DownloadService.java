/*
 * Downloads files in the background. start or startDownload sends a DownloadFile to the service in
 * an Intent, onStartCommand hands it to enqueue, and a worker thread takes the head of the static
 * pendingFiles queue and streams its URL into its path through runDownload. The queue, currentFile
 * and the listener list are static and are shared by callers and the worker under lock. The worker
 * waits on lock while the queue is empty, and enqueue notifies it. Outcomes reach each
 * DownloadListener through a ListenerDispatcher Handler. executeDownload does the same transfer
 * synchronously for one dispatcher.
 */
package com.welravia.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import app.base.AppConfig;

import com.welravia.common.service.listener.DownloadListener;
import com.welravia.common.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadService extends Service {
    /**
     * Set to the first service object that receives a start command, and never cleared in this
     * class.
     */
    public static DownloadService instance;

    /**
     * Intent extra keys: CMD_KEY carries the command code and PARAM_KEY carries the Parcelable
     * DownloadFile.
     */
    private static final String CMD_KEY = "cmd";
    private static final String PARAM_KEY = "param";

    private DownloadThread workerThread;

    private static final int CMD_DOWNLOAD = 0;

    private static final int CMD_RESERVED = 1;

    /**
     * Holds the files that are waiting or running, and is guarded by lock. The head is the file in
     * progress, and it stays in the list until runDownload removes it.
     */
    public static ArrayList<DownloadFile> pendingFiles = new ArrayList<DownloadFile>();

    /**
     * The file the worker is handling now, or null between files. cancel and enqueue read it
     * without taking the lock.
     */
    public static DownloadFile currentFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (instance == null) {
            instance = this;
        }
        if (pendingFiles == null) {
            pendingFiles = new ArrayList<>();
        }
        // The first start command creates the worker, and later commands reuse it.
        if (workerThread == null) {
            workerThread = new DownloadThread();
            workerThread.start();
        }

        if (intent != null) {
            // A missing extra yields -1. Only CMD_DOWNLOAD is acted on, and every other code is
            // ignored.
            int cmd = intent.getIntExtra(CMD_KEY, -1);
            switch (cmd) {
                case CMD_DOWNLOAD:
                    DownloadFile file = intent.getParcelableExtra(PARAM_KEY);
                    enqueue(file);
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Consumer loop. It holds lock only while it inspects the queue and runs the transfer outside
     * it, so enqueue, cancel and listener changes are not blocked during a download.
     */
    private static class DownloadThread extends Thread {

        private boolean stopped;

        @Override
        public void run() {
            while (!stopped) {
                // Cleared first so that after a wait currentFile is null, runDownload(null) does
                // nothing, and the loop checks the queue again.
                currentFile = null;
                synchronized (lock) {
                    if (pendingFiles.isEmpty()) {
                        try {
                            // Woken by the lock.notify() in enqueue. An interrupt is swallowed and
                            // the loop simply checks again.
                            lock.wait();
                        } catch (Exception e) {
                        }
                    } else {
                        // The head is read but not removed. runDownload removes it on each of its
                        // exits, or the same file would be picked again.
                        currentFile = pendingFiles.get(0);
                    }
                }
                runDownload(currentFile);
            }
        }
    }

    /**
     * Downloads one file into file.path and reports to every dispatcher. A file counts as already
     * downloaded when the destination exists without its ".temp" companion. The companion is
     * created before the transfer and deleted only after an uncancelled end, so a transfer that
     * stopped early leaves it behind and the file is fetched again from the start. Every path with
     * a non-null file removes it from pendingFiles.
     */
    public static void runDownload(DownloadFile file) {
        // A path containing "../" is only removed from the queue: nothing is downloaded and no
        // listener is told.
        if (file != null && file.path.contains("../")) {
            synchronized (lock) {
                pendingFiles.remove(file);
            }
        }
        if (file != null && !file.path.contains("../")) {
            InputStream is = null;
            RandomAccessFile rf = null;
            // lastDownloadSum holds the last reported percentage, not a byte count. total is the
            // announced content length, or -1 when none is given.
            int downloadSum = 0, lastDownloadSum = 0, total = 0;
            File dest = new File(file.path);
            File cache = new File(file.path + ".temp");
            if (dest.exists() && !cache.exists()) {
                synchronized (lock) {
                    pendingFiles.remove(file);
                    for (int i = 0; i < getListeners().size(); i++) {
                        ListenerDispatcher dispatcher = getListeners()
                                .get(i);
                        // sendResume posts MSG_RESUME, which listeners receive as onComplete, here
                        // with 0.
                        dispatcher.sendResume(file, lastDownloadSum);
                    }
                }
                return;
            } else {
                FileUtils.createDirectory(dest.getParent());
                if (!cache.exists()) {
                    try {
                        // If the marker file cannot be created, a directory of the same name is
                        // made instead. Either one makes cache.exists() true at the next check.
                        cache.createNewFile();
                    } catch (IOException e) {
                        cache.mkdir();
                        e.printStackTrace();
                    }
                }
            }
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    ListenerDispatcher dispatcher = getListeners().get(i);
                    // MSG_PREPARE reaches listeners as onCancel, with 0.
                    dispatcher.sendPrepare(file, downloadSum);
                }
            }
            // Catches files cancelled while still queued. They are reported with 0 and no
            // connection is opened.
            if (file.isCancelled()) {
                synchronized (lock) {
                    pendingFiles.remove(file);
                    for (int i = 0; i < getListeners().size(); i++) {
                        ListenerDispatcher dispatcher = getListeners()
                                .get(i);
                        dispatcher.sendRemove(file, 0);
                    }
                }
                return;
            }
            try {
                URL url = new URL(file.url);
                URLConnection conn = url.openConnection();

                total = conn.getContentLength();
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                rf = new RandomAccessFile(dest, "rw");
                // Preallocates the destination to the announced length (or empties it when none is
                // announced), and the chunks are written from offset 0 in order.
                rf.setLength(Math.max(total, 0));
                while ((len = is.read(buffer)) != -1) {
                    rf.write(buffer, 0, len);
                    downloadSum += len;
                    // Truncated percent of the announced length. Example: with total 2048, the
                    // first 1024 bytes give 50. A report goes out only when the value has risen by
                    // at least one point. With total -1 the value is negative, so no progress is
                    // sent.
                    int temp = (int) ((downloadSum / (float) total) * 100);
                    if (temp - lastDownloadSum >= 1) {
                        synchronized (lock) {
                            lastDownloadSum = temp;
                            for (int i = 0; i < getListeners().size(); i++) {
                                ListenerDispatcher dispatcher = getListeners().get(i);
                                // sendProgress posts MSG_COMPLETE, which listeners receive as
                                // onPause2.
                                dispatcher.sendProgress(file, lastDownloadSum);
                            }
                        }
                    }
                    if (file.isCancelled()) { // 取消下载
                        synchronized (lock) {
                            pendingFiles.remove(file);
                            for (int i = 0; i < getListeners().size(); i++) {
                                ListenerDispatcher dispatcher = getListeners()
                                        .get(i);
                                dispatcher.sendRemove(file, lastDownloadSum);
                            }
                        }
                        // Breaking leaves the .temp marker in place, so a later request downloads
                        // the file again in full.
                        break;
                    }
                }
                rf.close();
                is.close();
                // Only an uncancelled end deletes the marker, and that is what marks dest as
                // complete for later runs.
                if (!file.isCancelled()) {
                    cache.delete();
                    synchronized (lock) {
                        pendingFiles.remove(file);
                        for (int i = 0; i < getListeners().size(); i++) {
                            ListenerDispatcher dispatcher = getListeners().get(i);
                            // sendComplete posts MSG_PROGRESS, so listeners get onProgress with
                            // 100.
                            dispatcher.sendComplete(file, 100);
                        }
                    }
                }
            } catch (Exception e) {
                // The streams are closed here because the try has no finally block. The .temp
                // marker stays, so a later request retries the whole file.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (rf != null) {
                    try {
                        rf.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                synchronized (lock) {
                    // Removing the file keeps the worker from picking it again. Listeners get
                    // onError with the last percentage, and the exception travels in the message
                    // Bundle under "error".
                    pendingFiles.remove(file);
                    for (int i = 0; i < getListeners().size(); i++) {
                        ListenerDispatcher dispatcher = getListeners().get(i);
                        dispatcher.sendError(file, lastDownloadSum, e);
                    }
                }
            }


        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound; callers use the static methods and start
        // commands instead.
        return null;
    }

    /**
     * Marks the running file, or else the first queued file whose path equals path, as cancelled.
     * The transfer loop checks the flag after each chunk, and runDownload checks it before
     * connecting. A null or unmatched path does nothing.
     */
    public static void cancel(String path) {
        DownloadFile current = currentFile;
        if (current != null && current.path.equals(path)) {
            currentFile.setCancelled(true);
            return;
        }
        if (pendingFiles != null && path != null) {
            for (int i = 0; i < pendingFiles.size(); i++) {
                if (pendingFiles.get(i).getPath().equals(path)) {
                    pendingFiles.get(i).setCancelled(true);
                    return;
                }
            }
        }

    }

    /**
     * 取消所有下载任务
     */
    public static void cancelAll() {
        // The running file stops through its flag. Queued files are dropped without any callback.
        DownloadFile current = currentFile;
        if (current != null) {
            current.setCancelled(true);
        }
        synchronized (lock) {
            pendingFiles.clear();
        }
    }

    /**
     * Guards pendingFiles and the listener list, and is the monitor the worker waits on.
     */
    public static Object lock = new Object();

    public static ArrayList<ListenerDispatcher> listeners;

    /**
     * Created lazily. This class reads and changes the list only while holding lock.
     */
    public static ArrayList<ListenerDispatcher> getListeners() {
        if (listeners == null) {
            listeners = new ArrayList<ListenerDispatcher>();
        }
        return listeners;
    }

    /**
     * Removes only the first dispatcher whose listener equals the argument. Messages that
     * dispatcher has already posted are still delivered.
     */
    public static void removeListener(DownloadListener listener) {
        synchronized (lock) {
            for (int i = 0; i < getListeners().size(); i++) {
                if (getListeners().get(i).listener.equals(listener)) {
                    getListeners().remove(i);
                    break;
                }
            }
        }
    }

    /**
     * The dispatcher is built here, so its Handler binds to the calling thread's Looper and the
     * callbacks arrive on that thread. Adding the same listener twice gives duplicate callbacks.
     */
    public static void addListener(DownloadListener listener) {
        synchronized (lock) {
            getListeners().add(new ListenerDispatcher(listener));
        }
    }

    /**
     * Wraps path and url in a new DownloadFile with no tag and sends it as a download command.
     */
    public static void start(String path, String url) {
        Intent intent = new Intent(AppConfig.getApp(), DownloadService.class);

        DownloadFile f = new DownloadFile();
        f.setPath(path);
        f.setUrl(url);
        intent.putExtra(CMD_KEY, CMD_DOWNLOAD);
        intent.putExtra(PARAM_KEY, f);
        AppConfig.getApp().startService(intent);
    }

    public static void startDownload(DownloadFile file) {
        Intent intent = new Intent(AppConfig.getApp(), DownloadService.class);
        intent.putExtra(CMD_KEY, CMD_DOWNLOAD);
        intent.putExtra(PARAM_KEY, file);
        AppConfig.getApp().startService(intent);
    }

    /**
     * Runs on the service's main thread. A file whose path matches the running one gets resume
     * code 2, and one already queued gets code 1; both reach listeners as onComplete. Otherwise
     * the file is appended, listeners get onStart with the new queue length, and the waiting
     * worker is woken.
     */
    private void enqueue(DownloadFile f) {
        DownloadFile current = currentFile;
        if (current != null && current.path.equals(f.path)) {
            synchronized (lock) {
                for (int i = 0; i < getListeners().size(); i++) {
                    ListenerDispatcher dispatcher = getListeners().get(i);
                    dispatcher.sendResume(f, 2); // 正在下载中
                }
            }
            return;
        }
        for (int i = 0; i < pendingFiles.size(); i++) {
            if (pendingFiles.get(i).path.equals(f.path)) { // 已经在队列之中
                synchronized (lock) {
                    for (int j = 0; j < getListeners().size(); j++) {
                        ListenerDispatcher dispatcher = getListeners().get(j);
                        dispatcher.sendResume(f, 1);
                    }
                }

                return;
            }
        }

        synchronized (lock) {

            pendingFiles.add(f);
            for (int i = 0; i < getListeners().size(); i++) {
                ListenerDispatcher dispatcher = getListeners().get(i);
                dispatcher.sendStart(f, pendingFiles.size());
            }
            // Must run while holding lock. It wakes the worker blocked in lock.wait().
            lock.notify();


        }
    }

    /**
     * Parcelable download request. writeToParcel and the Parcel constructor must keep the same
     * field order: url, then path, then cancelled as 0 or 1, then tag.
     */
    public static class DownloadFile implements Parcelable {
        public String url;
        public String path;
        /**
         * Set by cancel and cancelAll, and read by the transfer loop on the downloading thread.
         */
        public boolean cancelled;
        String tag;

        public DownloadFile() {
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.path);
            dest.writeInt(this.cancelled ? 1 : 0);
            dest.writeString(this.tag);
        }

        protected DownloadFile(Parcel in) {
            this.url = in.readString();
            this.path = in.readString();
            this.cancelled = in.readInt() == 1;
            this.tag = in.readString();
        }

        public static final Parcelable.Creator<DownloadFile> CREATOR = new Parcelable.Creator<DownloadFile>() {
            @Override
            public DownloadFile createFromParcel(Parcel source) {
                return new DownloadFile(source);
            }

            @Override
            public DownloadFile[] newArray(int size) {
                return new DownloadFile[size];
            }
        };

        public String getTag() {
            return tag;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * Wraps one DownloadListener and forwards events to it through a Handler, so each callback
     * runs on the thread that created the dispatcher, not on the download thread. Each send method
     * puts the file in obj and a number in arg1.
     */
    public static class ListenerDispatcher {
        public static final int MSG_START = 0;
        public static final int MSG_PREPARE = 1;
        public static final int MSG_COMPLETE = 2;
        public static final int MSG_PROGRESS = 3;
        public static final int MSG_ERROR = 4;
        public static final int MSG_REMOVE = 5;
        public static final int MSG_RESUME = 6;
        public DownloadListener listener;

        public ListenerDispatcher(final DownloadListener listener) {
            this.listener = listener;
        }

        void sendStart(DownloadFile url, int current) {
            Message message = new Message();
            message.what = MSG_START;
            message.obj = url;
            message.arg1 = current;
            handler.sendMessage(message);
        }

        void sendPrepare(DownloadFile url, int current) {
            Message message = new Message();
            message.what = MSG_PREPARE;
            message.obj = url;
            message.arg1 = current;
            handler.sendMessage(message);
        }

        void sendRemove(DownloadFile url, int current) {
            Message message = new Message();
            message.what = MSG_REMOVE;
            message.obj = url;
            message.arg1 = current;
            handler.sendMessage(message);
        }

        void sendResume(DownloadFile url, int current) {
            Message message = new Message();
            message.what = MSG_RESUME;
            message.obj = url;
            message.arg1 = current;
            handler.sendMessage(message);
        }

        void sendComplete(DownloadFile url, int current) {
            Message message = new Message();
            message.what = MSG_PROGRESS;
            message.obj = url;
            message.arg1 = current;
            handler.sendMessage(message);
        }

        void sendProgress(DownloadFile url, int current) {
            Message message = new Message();
            message.what = MSG_COMPLETE;
            message.obj = url;
            message.arg1 = current;
            handler.sendMessage(message);
        }

        void sendError(DownloadFile url, int current, Throwable e) {
            Message message = new Message();
            message.what = MSG_ERROR;
            message.obj = url;
            message.arg1 = current;
            Bundle error = new Bundle();
            error.putSerializable("error", e);
            message.setData(error);
            handler.sendMessage(message);
        }

        /**
         * Handler() binds to the Looper of the thread constructing the dispatcher, so that thread
         * must have one.
         */
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                DownloadListener listener = ListenerDispatcher.this.listener;
                // After setListener(null), messages already queued are dropped silently.
                if (listener == null) return;
                // Message codes map to callbacks as follows: START to onStart, PREPARE to
                // onCancel, COMPLETE (from sendProgress) to onPauseTwo (onPause2), PROGRESS (from
                // sendComplete) to onProgress, ERROR to onError, REMOVE to onResume2, and RESUME
                // to onComplete.
                switch (msg.what) {
                    case MSG_START:
                        listener.onStart((DownloadFile) msg.obj, msg.arg1);
                        break;
                    case MSG_PREPARE:
                        listener.onCancel((DownloadFile) msg.obj, msg.arg1);
                        break;
                    case MSG_COMPLETE:
                        listener.onPause2((DownloadFile) msg.obj, msg.arg1);
                        break;
                    case MSG_PROGRESS:
                        listener.onProgress((DownloadFile) msg.obj, msg.arg1);
                        break;
                    case MSG_ERROR:
                        // The throwable comes from the Bundle that sendError attached.
                        listener.onError((DownloadFile) msg.obj, msg.arg1, (Throwable) msg.getData().get("error"));
                        break;
                    case MSG_REMOVE:
                        listener.onResume2((DownloadFile) msg.obj, msg.arg1);
                        break;
                    case MSG_RESUME:
                        listener.onComplete((DownloadFile) msg.obj, msg.arg1);
                        break;
                }
            }
        };

        public DownloadListener getListener() {
            return listener;
        }

        public void setListener(DownloadListener listener) {
            this.listener = listener;
        }
    }


    /**
     * 直接下载文件，只通知给定的分发器
     */
    public static void executeDownload(DownloadFile f, final ListenerDispatcher dispatcher) {
        // Runs on the caller's thread and blocks it for the whole transfer. It uses no queue and
        // no lock, and it reports only to the given dispatcher. A null file returns with no
        // callback.
        if (f == null) {
            return;
        }
        final File toFile = new File(f.path);
        File cacheFile = new File(f.path + ".temp");
        if (toFile.exists() && !cacheFile.exists()) {
            // Already complete, with the file present and no .temp marker. It is reported with 0,
            // which the listener receives as onComplete.
            dispatcher.sendResume(f, 0);
            return;
        } else {
            FileUtils.createDirectory(toFile.getParent());
            if (!cacheFile.exists()) {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    cacheFile.mkdir();
                    e.printStackTrace();
                }
            }
        }
        dispatcher.sendPrepare(f, 0);
        if (f.isCancelled()) { // 取消下载
            dispatcher.sendRemove(f, 0);
            return;
        }

        InputStream is = null;
        RandomAccessFile rf = null;
        int downloadSum = 0, lastDownloadSum = 0, total = 0;
        try {
            URL url = new URL(f.url);
            URLConnection conn = url.openConnection();
            total = conn.getContentLength();
            is = conn.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            rf = new RandomAccessFile(toFile, "rw");
            rf.setLength(Math.max(total, 0));
            while ((len = is.read(buffer)) != -1) {
                rf.write(buffer, 0, len);
                downloadSum += len;
                // The same truncated percentage as in runDownload, sent without a lock because
                // only this dispatcher is notified.
                int temp = (int) ((downloadSum / (float) total) * 100);
                if (temp - lastDownloadSum >= 1) {
                    lastDownloadSum = temp;

                    dispatcher.sendProgress(f, lastDownloadSum);

                }
                if (f.isCancelled()) { // 取消下载
                    // Stops after the current chunk and keeps the .temp marker, so a later call
                    // fetches the file again from the start.
                    dispatcher.sendRemove(f, lastDownloadSum);
                    break;
                }

            }
            rf.close();
            is.close();
            if (!f.isCancelled()) {
                cacheFile.delete();
                // This dispatcher's listener reads the end as onComplete, like an already complete
                // file; the queue's listeners (runDownload) read it as onProgress(100).
                dispatcher.sendResume(f, 100);
            }
        } catch (Exception e) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (rf != null) {
                try {
                    rf.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // There is no queue to clean up. The .temp marker remains, so a retry downloads the
            // whole file.
            dispatcher.sendError(f, lastDownloadSum, e);
        }
    }
}
