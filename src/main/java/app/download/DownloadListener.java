/*
 * Callbacks for each stage of a download task's life, plus small int codes the manager uses as
 * results and percent arguments.
 */
package app.download;

public interface DownloadListener {
    int VALUE_MINUS_ONE = -1;
    int VALUE_ZERO = 0;
    int VALUE_ONE = 1;
    int VALUE_TWO = 2;
    void onStart(DownloadInfo task);
    void onProgress(DownloadInfo task);
    void onFinish(DownloadInfo task);
    void onError(DownloadInfo task, Throwable e);
    void onCancel(DownloadInfo task);
    void onPause(DownloadInfo task);
    void onPercentChanged(DownloadInfo task,int percent);
    void onQueued(DownloadInfo task);
}
