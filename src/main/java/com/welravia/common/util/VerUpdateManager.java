/*
 * Checks for, downloads and installs a newer app package. startCheck sends a request through
 * RequestSender. onSuccess parses VersionInfo, compares its version with AppConfig's segment by
 * segment, and then installs a package already cached, shows an update prompt, or reports up to
 * date. Accepting the prompt opens a progress dialog and starts a thread that streams the package
 * to a temp file and posts progress to the Handler. On completion it renames the file, and the
 * Handler dismisses the dialog and launches the installer. Outcomes go through notifyCallback, and
 * the receiver registered in the constructor must be released with unregister().
 */
package com.welravia.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welravia.common.view.dialog.MessageDialog;
import app.core.base.R;
import app.base.AppConfig;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;
import app.common.http.VersionInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class VerUpdateManager implements RequestSender.ResponseListener {

	/**
	 * state is one of the STATE_ codes; tag is the raw JSON of the latest check response, or null
	 * before any response.
	 */
	public interface UpdateCallback {
		public void onUpdateResult(int state, String tag);
	}

    private String TAG = VerUpdateManager.class.getSimpleName();
    public final static int STATE_ERROR = -1;
    public final static int STATE_UP_TO_DATE = 0;
    /**
     * Reported when the update prompt appears, before the user has chosen to download.
     */
    public final static int STATE_DOWNLOADING = 1;
    public final static int STATE_FAILED = 2;
    public final static int STATE_READY_TO_INSTALL = 3;

	/**
	 * Resolved once when the class loads and shared by all instances, as is apkPath.
	 */
	private static final String cacheDir = AppConfig.getUpdateDir();
	private MessageDialog tipDialog;
    /**
     * onSuccess overwrites this with the server's address, and a download can start only from the
     * prompt shown after that.
     */
    private String apkUrl = "http://203.0.113.1/softfile.3g.qq.com/msoft/179/24659/43549/qq_hd_mini_1.4.apk?mkey=54a0c0947a0ebcc8&f=2384&p=.apk";
    // 判断是否取消更新
    private volatile boolean cancelled = false;

    /**
     * onSuccess rewrites this as OnCloud_<version>.apk, so a cached file is reused only for the
     * same version.
     */
    private static String apkPath = cacheDir + "UpdateDemoRelease.apk";

    /* 下载中 */
    private static final int MSG_PROGRESS = 1;
    /* 下载结束 */
    private static final int MSG_FINISHED = 2;

    private Context context;

    private ProgressBar progressBar;
    /**
     * Written by the download thread and read on the Handler's thread for each MSG_PROGRESS.
     */
    private int progress;

    private Dialog downloadDialog;
    private Dialog dialog;

    private Thread downloadThread;
    private RequestSender updateChecker;

    private UpdateCallback callback;
    private String updateTag;

    public VerUpdateManager(Context context) {
        this.context = context;
        updateChecker = new RequestSender(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED");

        // 接收应用安装广播必须设置package协议
        intentFilter.addDataScheme("package");

        // Stays registered until unregister() is called, and holds this object through
        // installReceiver.
        context.registerReceiver(installReceiver, intentFilter);
    }

    /**
     * 下载文件线程
     */
    private void startDownloadThread() {
        // A new thread is created for each download; cancelled is the only way to stop it.
        downloadThread = new Thread(downloadTask);
        // 启动下载线程，文件下载
        downloadThread.start();
    }

    /**
     * 安装文件
     */
    private void startInstall() {
        File file = new File(apkPath);
        // Does nothing if the package is missing, for example after the cancel path deleted
        // cacheDir.
        if (!file.exists()) {
            return;
        }
        // 启动安装应用文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    /**
     * 显示下载进度框
     */
    private void showDownloadDialog() {
        // 构造软件下载对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("软件版本更新");
        // 给下载对话框增加进度条
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.ver_update_manager, null);
        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);// 把自定义的布局设置给builder

        // 取消更新
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel reports STATE_FAILED at once; the thread notices cancelled only after its
                // current read and write, then deletes cacheDir.
                notifyCallback(STATE_FAILED);
                // 点击返回按钮时,隐藏对话框
                dialog.dismiss();
                // 设置取消状态
                cancelled = true;
            }
        });
        downloadDialog = builder.create();
        // Back and outside touches are ignored, so the negative button is the only way out while
        // downloading.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();

        // 开启线程，下载文件
        cancelled = false;
        // cancelled was reset just above, so an earlier cancel does not stop this new download.
        startDownloadThread();
    }

    @Override
    public void onFailure(CommandRequest command, ApiResponse res) {
        // Any request failure shows the server's message and reports STATE_ERROR; nothing is
        // retried.
        AlertUtils.showShortToast(context, res.getErrorMessage());
        notifyCallback(STATE_ERROR);
    }

    /**
     * 不带参数检查更新
     */
    public void startCheck() {
        // No callback is stored, so the results of this check reach no listener.
        startCheck(null, null, null);
    }

    @Override
    public void onSuccess(CommandRequest command, ApiResponse res) {
        String updateState = null, newVersion = null, versionExplain = null;
        String cur[] = new String[0];
        try {
            // Set first, so even a parse failure reports the raw response as the tag.
            updateTag = res.toJsonString();
            VersionInfo versionInfo = JsonUtils.fromJson(res.toJsonString(), VersionInfo.class);
            apkUrl = versionInfo.getDownloadUrl();
            newVersion = versionInfo.getVersion();
            // Downloads go to a .temp name first, so a file at this path is a finished download of
            // exactly this version.
            apkPath = cacheDir + "OnCloud_" + newVersion + ".apk";

            versionExplain = versionInfo.getVersionExplain();
            updateState = versionInfo.getIsUpdate();
            cur = newVersion.split("\\.");
        } catch (Exception e) {
            FileLogger.error(TAG, "Exception", e);
            notifyCallback(STATE_ERROR);
            return;
        }

        String old[] = AppConfig.getVersionName().split("\\.");

        boolean needUpdate = false;
        // Any difference counts, not only a newer server version. For old 1.2.3 and new 1.2.4,
        // index 2 differs. For 1.2 and 1.2.0, index 2 exists only in the new version and takes the
        // else branch. For 1.2 and 1.2, needUpdate stays false. A non-numeric segment makes
        // parseInt throw out of onSuccess, because this loop is outside the try.
        for (int num = 0; num < Math.max(old.length, cur.length); num++) {
            if (cur.length > num && old.length > num) {
                if (Integer.parseInt(old[num]) != Integer.parseInt(cur[num])) {
                    needUpdate = true;
                    break;
                }
            } else {
                needUpdate = true;
                break;
            }
        }
        if (needUpdate) {
            // 下载包已经存在,直接进行安装
            if (new File(apkPath).exists()) {
                // The file exists only after a complete download, so it is installed without
                // downloading again.
                notifyCallback(STATE_READY_TO_INSTALL);
                startInstall();
            } else {
                // 显示更新提示对话框
                notifyCallback(STATE_DOWNLOADING);
                // showUpdateDialog does not use updateDate, so null is passed.
                showUpdateDialog(newVersion, null, versionExplain, updateState);
            }
        } else {
            // 已是最新版本,删除安装包
            FileUtils.deleteFile(cacheDir);
            // Before reporting, the whole cache directory is deleted, including any package left
            // from an earlier update.
            notifyCallback(STATE_UP_TO_DATE);
        }
    }

    public void unregister() {
        // Call once; unregistering the same receiver a second time throws
        // IllegalArgumentException.
        context.unregisterReceiver(installReceiver);
    }

    /**
     * 检查更新前的入口方法
     *
     * @param tag  可以用来标定服务来源
     * @param args 参数
     */
    public void startCheck(String tag, Object args, UpdateCallback callback) {
        // Replaces any earlier callback, so only the latest caller hears about responses that are
        // still pending.
        this.callback = callback;
        requestUpdate(tag, args);
    }

    /**
     * 检查更新
     *
     * @param tag
     * @param args
     */
    private void requestUpdate(String tag, Object args) {
        updateChecker.sendData(tag, args);
    }

    /**
     * 显示发现新版本的更新对话框
     *
     * @param newVersion   新版本号
     * @param updateDate   更新日期
     * @param versionDesc  版本描述
     * @param forceUpdates 是否强制升级
     */
    private void showUpdateDialog(String newVersion, String updateDate, String versionDesc, String forceUpdates) {
        String title = "发现新版本：" + newVersion;
        // 获取自定义dialog布局
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ver_update_dialog, null);
        // 创建提示用户更新个Dialog
        final Dialog updateDialog = new AlertDialog.Builder(context).create();

        TextView tvTitle = (TextView) linearLayout.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) linearLayout.findViewById(R.id.tv_content);
        TextView cancel = (TextView) linearLayout.findViewById(R.id.tv_cancel);
        TextView update = (TextView) linearLayout.findViewById(R.id.tv_update);
        View line = linearLayout.findViewById(R.id.view);
        // 设置对话框标题内容
        tvTitle.setText(title);
        // 设置对话框更新内容
        tvContent.setText(versionDesc);
        // 根据服务器返回版本号是否是强制更新，动态修改页面样式
        if (!"1".equals(forceUpdates)) {
            // Only an isUpdate value of exactly "1" forces the update; null or any other value
            // keeps the cancel button, which reports STATE_FAILED.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyCallback(STATE_FAILED);
                    updateDialog.dismiss();
                }
            });
        } else {
            // Forced mode hides cancel and its divider and restyles the update button, so the
            // non-cancelable dialog can only be left by updating.
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            update.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_ver_update_dialog_force));
        }
        // 设置立即更新
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏当前对话框
                updateDialog.dismiss();
                // 下载APK安装包
                showDownloadDialog();
            }
        });

        // The custom layout is set on the window after show(), once AlertDialog has installed its
        // own content, so it replaces that content.
        updateDialog.show();
        updateDialog.getWindow().setContentView(linearLayout);
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 下载文件的线程
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                URL url = new URL(apkUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.connect();// 连接

                int length = connection.getContentLength();// 获取文件大小

                inputStream = connection.getInputStream();// 文件输入流

                // The file is renamed only on completion, so a partial file never passes the
                // exists check in onSuccess.
                String fpath = apkPath + ".temp";
                File file = new File(fpath);
                // A leftover temp file is removed; if there is none, the directory is created in
                // case cacheDir itself is missing.
                if (file.exists()) {
                    file.delete();
                } else {
                    FileUtils.createDirectory(cacheDir);
                }
                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];// 缓冲字节
                int total = 0;
                int offset = 0;
                do {
                    // 读取数据
                    offset = inputStream.read(buffer);
                    // 下载总量
                    total += offset;

                    // Float division keeps the fraction: 1024 of 4096 bytes gives 0.25 × 100 = 25,
                    // where int division would give 0.
                    progress = (int) (((float) total / length) * 100);
                    // 更新进度条
                    handler.sendEmptyMessage(MSG_PROGRESS);

                    // read returns -1 at the end of the stream; this check comes after the
                    // progress message, so the last update is still posted.
                    if (offset <= 0) {
                        // 下载完成
                        break;
                    }
                    // 写入
                    outputStream.write(buffer, 0, offset);
                } while (!cancelled);// 点击取消就停止下载.

                outputStream.close();
                inputStream.close();

                // offset <= 0 means the loop reached the end of the stream. Otherwise it stopped
                // on cancel, and the partial download is discarded along with cacheDir.
                if (offset <= 0) {
                    file.renameTo(new File(apkPath));
                    // This callback runs on the download thread, not the UI thread.
                    notifyCallback(STATE_READY_TO_INSTALL);
                    handler.sendEmptyMessage(MSG_FINISHED);
                } else {
                    FileUtils.deleteFile(cacheDir);
                }
            } catch (MalformedURLException e) {
                // Both catch paths close the streams, report STATE_FAILED and dismiss the dialog;
                // the temp file is left and is removed when the next download starts.
                FileLogger.error(TAG, "MalformedURLException", e);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                e.printStackTrace();
                notifyCallback(STATE_FAILED);
                downloadDialog.dismiss();
            } catch (IOException e) {
                FileLogger.error(TAG, "IOException", e);
                e.printStackTrace();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                notifyCallback(STATE_FAILED);
                downloadDialog.dismiss();
            }
        }
    };

    /**
     * Runs for every PACKAGE_ADDED broadcast. It reads the package name from the archive at
     * apkPath and, if the archive parses, launches that app and deletes the cache.
     */
    private void installApk(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            String packageName = appInfo.packageName;
            Intent in = pm.getLaunchIntentForPackage(packageName);
            context.startActivity(in);
            FileUtils.deleteFile(cacheDir);
            AlertUtils.showShortToast(context, "已经自动为您删除安装包");
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the dialog updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // 设置进度条位置
                    progressBar.setProgress(progress);
                    break;
                case MSG_FINISHED:
                    // 下载完成后关闭下载对话框，执行安装
                    downloadDialog.dismiss();
                    startInstall();
                    break;
            }
        }
    };

    private void notifyCallback(int state) {
        if (callback != null) {
            // Passes the raw JSON from the latest check, or null if no response has arrived yet.
            callback.onUpdateResult(state, updateTag);
        }
    }

    /**
     * 安装应用的广播接收器
     */
    BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("接收到安装完成apk的广播");
            installApk(context);
        }
    };
}
