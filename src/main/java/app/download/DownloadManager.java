/*
 * Keeps one shared queue of download tasks and runs up to maxConcurrent of them, each on a new
 * DownloadWorker. Adding a task checks its URL and path, skips files that are already complete and
 * paths that are already queued, then queues the task and runs scheduling. The manager is the
 * listener of every worker it starts. It forwards each callback to the registered listeners, and
 * finish, pause, error and cancel also rerun scheduling so a freed slot gets filled. Pause and
 * cancel remove the task from the queue before they notify listeners.
 */
package app.download;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager implements DownloadListener {

    /**
     * Only scheduleDownloads takes this lock; the other methods read and change tasks without it.
     */
    public Object lock = new Object();
    public ArrayList<DownloadInfo> tasks;
    public ArrayList<DownloadListener> listeners;
    /**
     * Upper limit on the number of tasks that are waiting or downloading at the same time.
     */
    public int maxConcurrent = 3;

    DownloadManager(){
        tasks = new ArrayList<DownloadInfo>();
        listeners = new ArrayList<DownloadListener>();
    }

    public ArrayList<DownloadInfo> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<DownloadInfo> tasks) {
        this.tasks = tasks;
    }

    private static DownloadManager instance;

    /**
     * Creates the instance on first call, with no lock around the null check.
     */
    public static DownloadManager getInstance() {
        if(instance == null){
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * First counts running tasks and returns if the limit is already reached. Otherwise it starts
     * idle tasks in queue order until the count reaches maxConcurrent. For example, with a limit
     * of 3 and one task running, at most two idle tasks are started.
     */
    private void scheduleDownloads(){
        synchronized (lock){
            int active = 0;
            for (int i = 0; i < getTasks().size(); i++){
                if(getTasks().get(i).isRunning()){
                    active ++;
                    if(active >= maxConcurrent){
                        return;
                    }
                }
            }

            for (int i = 0;i < getTasks().size();i ++){
                if(getTasks().get(i).isIdle()){
                    // Each start uses a new worker instance, which reports back here. The task
                    // counts as running from now on, so it is not started twice.
                    getTasks().get(i).markWaiting();
                    new DownloadWorker(this).execute(getTasks().get(i));
                    active ++;
                    if (active >= maxConcurrent) {
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onStart(DownloadInfo task) {
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onStart(task);
        }
    }

    /**
     * Finished tasks stay in the queue, but they are neither idle nor running, so scheduling skips
     * them.
     */
    @Override
    public void onFinish(DownloadInfo task) {
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onFinish(task);
        }

        scheduleDownloads();
    }

    public boolean add2(DownloadInfo info){
        return addTask(info, false);
    }

    /**
     * Treats a task as done when its file exists and the .temp sidecar does not; the worker
     * deletes the sidecar only after every range is fetched. Listeners then get onPercentChanged
     * with VALUE_ZERO.
     */
    public boolean isDownloaded(DownloadInfo info){
        File localFile = new File(info.getLocalPath());
        File tempFile = new File(info.getLocalPath() + ".temp");

        if(localFile.exists() && !tempFile.exists()){
            onPercentChanged(info, DownloadListener.VALUE_ZERO);
            return true;
        }

        return false;
    }

    /**
     * Matches queued tasks by local path only. Returns VALUE_TWO if the match is running,
     * VALUE_ONE if it is not, and VALUE_MINUS_ONE if no path matches. On a match, listeners get
     * onPercentChanged with VALUE_TWO, and the task's state is left unchanged.
     */
    public int pauseTask(DownloadInfo item) {
        for(int i=0;i<getTasks().size();i++) {
            if (getTasks().get(i).getLocalPath().equals(item.getLocalPath())) {
                int result = getTasks().get(i).isRunning() ? DownloadListener.VALUE_TWO : DownloadListener.VALUE_ONE;
                onPercentChanged(getTasks().get(i), DownloadListener.VALUE_TWO);
                return result;
            }
        }

        return DownloadListener.VALUE_MINUS_ONE;
    }

    public void addListener(DownloadListener downloadListener) {
        listeners.add(downloadListener);
    }

    public ArrayList<DownloadListener> getListeners() {
        return listeners;
    }

    /**
     * A missing URL or path is reported through onError, which also reruns scheduling. Returns
     * true only when the task was put in the queue.
     */
    private boolean addTaskInternal(DownloadInfo info, boolean addFirst) {
        if (info.getUrl() == null) {
            onError(info, new Throwable("unknown url:" + info.getUrl()));
            return false;
        }

        if (info.getLocalPath() == null) {
            onError(info, new Throwable("unknown localPath:" + info.getLocalPath()));
            return false;
        }

        if (isDownloaded(info)) {
            return false;
        }

        // VALUE_MINUS_ONE means the path is not queued yet. When the path is found, pauseTask also
        // notifies listeners.
        if (pauseTask(info) != DownloadListener.VALUE_MINUS_ONE) {
            return false;
        }

        // addFirst puts the task at the head of the queue, so the next scheduling pass looks at it
        // before older idle tasks.
        if (addFirst) {
            getTasks().add(0, info);
        } else {
            getTasks().add(info);
        }

        onQueued(info);
        return true;
    }

    public boolean addTask(DownloadInfo info, boolean addFirst) {
        if (addTaskInternal(info, addFirst)) {
            scheduleDownloads();
            return true;
        }

        return false;
    }

    @Override
    public void onPause(DownloadInfo info) {
        // A paused task leaves the queue, so it must be added again to resume.
        getTasks().remove(info);
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onPause(info);
        }

        scheduleDownloads();
    }

    /**
     * Queues every item before scheduling once, then returns how many items were queued.
     */
    public int addAll(ArrayList<DownloadInfo> items) {
        int temp = 0;

        for(int i=0;i<items.size();i++){
            DownloadInfo info = items.get(i);
            if(addTaskInternal(info, false)){
                temp ++;
            }
        }

        if(temp >= 0){
            scheduleDownloads();
        }
        return temp;
    }

    @Override
    public void onProgress(DownloadInfo task) {
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onProgress(task);
        }
    }

    /**
     * The worker has already reset the task to idle and it stays queued, so this scheduling pass
     * can start it again at once.
     */
    @Override
    public void onError(DownloadInfo task, Throwable e) {
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onError(task, e);
        }

        scheduleDownloads();
    }

    @Override
    public void onCancel(DownloadInfo task) {
        getTasks().remove(task);
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onCancel(task);
        }

        scheduleDownloads();
    }

    @Override
    public void onPercentChanged(DownloadInfo task, int percent) {
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onPercentChanged(task, percent);
        }
    }

    @Override
    public void onQueued(DownloadInfo task) {
        for(int i=0;i<getListeners().size();i++){
            getListeners().get(i).onQueued(task);
        }
    }
}
