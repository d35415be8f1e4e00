/*
 * Callback contract for downloads: each event receives the DownloadService.DownloadFile involved
 * and its index, and onError also receives the cause of the failure.
 */
package com.welravia.common.service.listener;

import com.welravia.common.service.DownloadService;

public interface DownloadListener {

    /**
     * State codes are plain ints 0, 1 and 2, so they can be stored or compared directly.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DONE = 2;

    public void onError(DownloadService.DownloadFile downloadItem, int downloadItemIndex, Throwable err);

    public void onProgress(DownloadService.DownloadFile downloadItem, int downloadItemIndex);

    public void onStart(DownloadService.DownloadFile downloadItem, int downloadItemIndex);

    public void onPause2(DownloadService.DownloadFile downloadItem, int downloadItemIndex);

    public void onResume2(DownloadService.DownloadFile downloadItem, int downloadItemIndex);

    public void onCancel(DownloadService.DownloadFile downloadItem, int downloadItemIndex);

    public void onComplete(DownloadService.DownloadFile downloadItem, int downloadItemIndex);

}
