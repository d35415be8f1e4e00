/*
 * Holds the state of one download task: its URL, local path, byte counters, progress percent, the
 * byte ranges still to fetch and a state code. The manager and the worker change the state through
 * the mark and request methods and read it through the is methods. findRangeIndex, splitRange and
 * seek share the range list under the object's monitor. seek also uses that monitor to release a
 * worker that is waiting on the task.
 */
package app.download;

import java.util.ArrayList;

public class DownloadInfo {
    private int downloadedBytes;
    private int totalLength;
    private String url;
    private String localPath;
    private int percent;
    private int position;
    /**
     * Ranges still to fetch, kept in list order; an end of -1 counts as open-ended in
     * findRangeIndex.
     */
    private ArrayList<DownloadRange> ranges;
    public String tag;
    /**
     * Starts at STATE_IDLE; the state checks compare it with ==, so the six codes below must stay
     * distinct.
     */
    private int state = 0;
    public static int STATE_IDLE = 0;
    public static int STATE_WAITING = 1;
    public static int STATE_PAUSED = 2;
    public static int STATE_PAUSE_REQUESTED = 3;
    public static int STATE_FINISHED = 4;
    public static int STATE_DOWNLOADING = 5;

    public void addDownloaded(int size){
        downloadedBytes += size;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.downloadedBytes = position;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getPercent() {
        return percent;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<DownloadRange> getRanges() {
        return ranges;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPauseRequested() {
        return state == STATE_PAUSE_REQUESTED;
    }

    /**
     * A task that is waiting or downloading counts against the manager's maxConcurrent limit.
     */
    public boolean isRunning(){
        return state == STATE_WAITING || state == STATE_DOWNLOADING;
    }

    public boolean isFinished(){
        return state == STATE_FINISHED;
    }

    public boolean isDownloading(){
        return state == STATE_DOWNLOADING;
    }

    public boolean isPaused(){
        return state == STATE_PAUSED;
    }

    public boolean isIdle(){
        return state == STATE_IDLE;
    }

    public void markDownloading(){
        state = STATE_DOWNLOADING;
    }

    public void markPaused(){
        state = STATE_PAUSED;
    }

    public void reset(){
        state = STATE_IDLE;
    }

    /**
     * Both constructors start idle with an empty range list, so range lookups work before any
     * range is added.
     */
    public DownloadInfo(){
        reset();
        this.ranges = new ArrayList<DownloadRange>();
    }

    public void setRanges(ArrayList<DownloadRange> ranges) {
        this.ranges = ranges;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public void markFinished() {
        state = STATE_FINISHED;
    }

    public void requestPause() {
        state = STATE_PAUSE_REQUESTED;
    }

    public void markWaiting() {
        state = STATE_WAITING;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public DownloadInfo(String url, String localPath) {
        reset();
        setUrl(url);
        setLocalPath(localPath);
        this.ranges = new ArrayList<DownloadRange>();
    }

    /**
     * Returns the first index in list order where start <= position and position is below end or
     * end is -1. With ranges [0,500) and [500,1000), position 700 gives 1. Returns -1 when no
     * range covers the position or the list is null.
     */
    public int findRangeIndex(int position){
        synchronized (this) {
            if (ranges != null) {
                for (int i = 0; i < ranges.size(); i++) {
                    DownloadRange range = ranges.get(i);
                    if (position >= range.start && (position < range.end || range.end == -1)) {
                        return i;
                    }
                }
            }
            return -1;
        }
    }

    /**
     * Cuts a range at seekPosition and puts the upper part right after it, so [0,1000) split at
     * 400 becomes [0,400) and [400,1000). Returns rangeIndex + 1, also when rangeIndex is past the
     * end and nothing is split.
     */
    public int splitRange(int seekPosition, int rangeIndex) {
        synchronized (this) {
            if (ranges != null && ranges.size() > rangeIndex) {
                DownloadRange range = ranges.get(rangeIndex);

                DownloadRange newRange = new DownloadRange();
                newRange.end = range.end;
                newRange.start = seekPosition;

                range.end = seekPosition;

                // Both branches place the new range at rangeIndex + 1.
                if (rangeIndex != ranges.size() - 1) {
                    ranges.add(rangeIndex + 1, newRange);
                } else {
                    ranges.add(newRange);
                }
            }

            return rangeIndex + 1;
        }
    }

    /**
     * Stores the new read position and splits the range that covers it. Returns true only when no
     * range covers the position; in that case nothing is split and no worker is woken.
     */
    public boolean seek(int seekPosition) {
        this.position = seekPosition;
        boolean needFind = false;

        int rangeIndex = findRangeIndex(this.position);

        if (rangeIndex == -1) {
            return needFind = true;
        } else {
            // Read before the state changes, so the wake-up below happens only for a task that was
            // running when seek began.
            boolean running = isRunning();
            if (running) {
                // The worker loop treats the downloading state as a cue to leave its current range
                // and restart at findRangeIndex(position). Afterwards the task returns to waiting,
                // unless a pause or finish came meanwhile, and the waiting worker is woken.
                markDownloading();
            }

            splitRange(seekPosition, rangeIndex);

            if (running) {
                synchronized (this) {
                    if (isDownloading()) {
                        markWaiting();
                    }
                    notifyAll();
                }
            }
        }

        return needFind;
    }
}
