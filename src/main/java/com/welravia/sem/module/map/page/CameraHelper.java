/*
 * Wraps a single Camera instance and a previewing flag for a preview shown on a SurfaceHolder.
 * Calls go openCamera, startPreview, then takePicture or stopPreview, and closeCamera releases the
 * camera. The flag keeps start and stop from being sent twice and blocks takePicture unless a
 * preview is running.
 */
package com.welravia.sem.module.map.page;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机操作: 打开后摄像头, 预览到 SurfaceHolder, 拍照
 */
public class CameraHelper {

    private Camera camera;

    private boolean previewing;

    /**
     * 打开相机, 竖屏显示预览
     */
    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // A repeat call reuses the camera that is already open and only re-applies the
            // orientation and display.
            camera = Camera.open();
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        // Cleared even when no camera is open, so the flag never claims a preview without a
        // camera.
        previewing = false;
    }

    public void closeCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Resetting the flag lets a later openCamera and startPreview begin a fresh preview.
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /**
     * 拍照; 拍完相机停止预览
     */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                            Camera.PictureCallback jpeg) {
        if (camera != null && previewing) {
            camera.takePicture(shutter, raw, jpeg);
            // Capturing ends the preview, so startPreview must be called again before the next
            // shot.
            previewing = false;
        }
    }
}
