/*
 * Runs one download task in the background. If the total length is unknown it fetches that first,
 * then downloads the ranges one at a time with HTTP range requests and writes each at its offset
 * in the local file. Start, progress, pause, finish and error are posted to a Handler, which calls
 * the listener on the thread that built the worker. The task is saved as JSON to a .temp sidecar
 * on pause, on error and about every 10 percent, and the sidecar is deleted once all ranges are
 * done. Pause and seek are checked between buffer reads through the task's state.
 */
package app.download;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownloadWorker extends AsyncTask<DownloadInfo, Integer, DownloadInfo> {
    private final String TAG = "DownloadTask";
    /**
     * Each notify method posts one of these codes, with the task as obj, for the handler below to
     * map to a listener call.
     */
    private final int MSG_START = 1;
    private final int MSG_PROGRESS = 2;
    private final int MSG_CANCEL = 3;
    private final int MSG_ERROR = 4;
    private final int MSG_PAUSE = 5;
    private final int MSG_FINISH = 7;
    private DownloadListener listener;
    /**
     * Used only as the monitor around error reporting in downloadRange.
     */
    private Object pauseLock = new Object();

    DownloadWorker(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a connection only to read the content length, stores it, and seeds one range from 0 to
     * that length when the task has no ranges. When the server sends no length the value is -1, so
     * the seeded range is open-ended. On failure the error is reported and false stops the run.
     */
    private boolean fetchContentLength(DownloadInfo task) {
        try {
            URL url = new URL(task.getUrl());
            URLConnection connection = url.openConnection();
            int totalLength = connection.getContentLength();
            task.setTotalLength(totalLength);

            if (task.getRanges().size() == 0) {
                DownloadRange range1 = new DownloadRange();
                range1.start = 0;
                range1.end = totalLength;

                task.getRanges().add(range1);
            }

            connection.getInputStream().close();
            FileLogger.info(TAG, "获取文件长度:" + totalLength);
            return true;
        } catch (Exception e) {
            FileLogger.warn(TAG, "获取文件长度错误", e);
            notifyError(task, e);
            return false;
        }
    }

    void notifyStart(DownloadInfo task) {
        Message msg = new Message();
        msg.what = MSG_START;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    /**
     * Saves the task, with its remaining ranges, as JSON in the sidecar before posting MSG_PAUSE.
     */
    void notifyPause(DownloadInfo task) {
        writeToFile(task.getLocalPath() + ".temp", JsonUtils.toJson(task));
        Message msg = new Message();
        msg.what = MSG_PAUSE;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    void notifyCancel(DownloadInfo task) {
        File f = new File(task.getLocalPath() + ".temp");
        if (f.exists()) {
            f.delete(); //取消删除文件
        }

        Message msg = new Message();
        msg.what = MSG_CANCEL;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    void notifyFinish(DownloadInfo task) {
        writeToFile(task.getLocalPath() + ".temp", JsonUtils.toJson(task));
        Message msg = new Message();
        msg.what = MSG_FINISH;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    void notifyProgress(DownloadInfo task) {
        Message msg = new Message();
        msg.what = MSG_PROGRESS;
        msg.obj = task;
        handler.sendMessage(msg);
    }

    void notifyError(DownloadInfo task, Throwable error) {
        // The failed task is idle again, so the manager's rescheduling can start it anew.
        task.reset();
        writeToFile(task.getLocalPath() + ".temp", JsonUtils.toJson(task));
        Message msg = new Message();
        msg.what = MSG_ERROR;
        msg.obj = task;
        Bundle bundle = new Bundle();
        bundle.putSerializable("error", error);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    protected DownloadInfo doInBackground(DownloadInfo... params) {
        DownloadInfo task = params[0];
        if (task.getTotalLength() == 0) {
            if (!fetchContentLength(task)) {
                return null;
            }
        }

        int rangeIndex = task.findRangeIndex(task.getPosition());
        if (rangeIndex == -1) {
            rangeIndex = 0;
        }

        while (task != null && task.getRanges().size() > 0 && rangeIndex != -1) {
            rangeIndex = downloadRange(task, rangeIndex);
        }

        return task;
    }

    /**
     * Downloads one range and returns the index to go on with: the next range, the range that
     * holds a new seek position, or -1 after a pause, an error or the last range.
     */
    private int downloadRange(DownloadInfo task, int rangeIndex) {
        InputStream in = null;
        RandomAccessFile out = null;

        try {
            URL url = new URL(task.getUrl());
            URLConnection connection = url.openConnection();

            DownloadRange range = task.getRanges().get(rangeIndex);
            // A range with start 500 and end 1000 gives bytes=500-1000; an end of -1 gives
            // bytes=500-, which asks for everything from 500 onward.
            String rangeStr = "bytes=" + range.start + "-" + (range.end == -1 ? "" : range.end);
            FileLogger.info(TAG, "range:" + rangeStr);

            connection.setRequestProperty("range", rangeStr);
            connection.getContentLength();
            in = connection.getInputStream();

            byte[] buffer = new byte[1024];
            out = new RandomAccessFile(task.getLocalPath(), "rw");

            int total = task.getTotalLength();
            // Sizes the file to the full length, so ranges can be written at any offset; a length
            // of -1 skips this.
            if (total >= 0 && out.length() != total) {
                out.setLength(total);
            }

            // Writing begins at the same offset that was requested from the server.
            out.seek(range.start);
            // percent holds the value last reported to listeners and saved the value at the last
            // sidecar write; both start from the stored percent.
            int percent = task.getPercent();
            int saved = task.getPercent();

            //!!!必须我们主动捕获异常，不能让AsyncTask捕获，因为我们还要关闭流
            while (true) {
                int len = in.read(buffer);
                if (len == -1) {
                    break;
                }

                out.write(buffer, 0, len);
                task.addDownloaded(len);

                // Percent of the whole file, truncated: 250,000 of 1,000,000 bytes gives 25.
                int current = (int) (((float) task.getDownloadedBytes() / total) * 100);
                task.setPercent(current);

                if (task.isPauseRequested()) { //如果正在请求暂停，更新
                    notifyPause(task);
                    break;
                }

                if (task.isPaused()) {
                    notifyPause(task);
                    break;
                }

                // seek sets this state while it splits ranges. The loop then waits on the task
                // until seek is done and continues from the range holding the new position.
                if (task.isDownloading()) {
                    synchronized (task) {
                        while (task.isDownloading()) {
                            task.wait();
                        }
                    }

                    // This path returns before the closes that follow the loop, so the streams are
                    // closed here.
                    out.close();
                    in.close();
                    return task.findRangeIndex(task.getPosition());
                }

                // Writes the sidecar about every 10 percent: with saved at 20, the next write
                // comes at 30.
                if (current - saved >= 10) {
                    writeToFile(task.getLocalPath() + ".temp", JsonUtils.toJson(task));
                    saved = current;
                }

                // Posts progress only when the percent has risen by at least one point, which
                // limits handler messages.
                if (current - percent >= 1) {
                    notifyProgress(task);
                    percent = current;
                }
            }

            out.close();
            in.close();

            // A paused range stays in the list.
            if (task.isPauseRequested() || task.isPaused()) {
                return -1;
            }

            // A finished range is removed and later ranges shift down, so the same index points at
            // the next one, or wraps to 0 after the last. Finishing index 1 of [A,B,C] leaves
            // [A,C] and returns 1 (C); finishing index 2 returns 0 (A).
            task.getRanges().remove(rangeIndex);
            if (task.getRanges().size() > 0) {
                return rangeIndex < task.getRanges().size() ? rangeIndex : 0;
            }

            // All ranges are done. The sidecar is deleted and MSG_FINISH is posted.
            task.markFinished();
            new File(task.getLocalPath() + ".temp").delete();
            handler.sendMessage(handler.obtainMessage(MSG_FINISH, task));
        } catch (Exception e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // notifyError resets the task to idle and writes the sidecar; -1 ends this run.
            synchronized (pauseLock) {
                notifyError(task, e);
                return -1;
            }
        }

        return -1;
    }

    /**
     * Overwrites the file with the string's bytes in the platform default charset; failures are
     * printed, not thrown.
     */
    public static void writeToFile(String fileName, String data) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(fileName);
            out.write(data.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with no Looper, so it binds to the thread that builds the worker, and listener calls
     * run there.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The base dispatch runs first, then the code is mapped to a listener method; codes
            // not listed are ignored.
            super.dispatchMessage(msg);

            if (listener == null) {
                return;
            }

            switch (msg.what) {
                case MSG_PROGRESS:
                    listener.onProgress((DownloadInfo) msg.obj);
                    break;
                case MSG_CANCEL:
                    listener.onCancel((DownloadInfo) msg.obj);
                    break;
                case MSG_FINISH:
                    listener.onFinish((DownloadInfo) msg.obj);
                    break;
                case MSG_ERROR:
                    // The error arrives in the message's Bundle under the key error, put there by
                    // notifyError.
                    listener.onError((DownloadInfo) msg.obj, (Throwable) msg.getData().get("error"));
                    break;
                case MSG_PAUSE:
                    listener.onPause((DownloadInfo) msg.obj);
                    break;
                case MSG_START:
                    listener.onStart((DownloadInfo) msg.obj);
                    break;
            }
        }
    };
}
