/*
 * Shows a camera preview and takes one photo when the capture button is tapped. It crops the
 * middle of the photo, Base64-encodes it and posts it as a signed form to a text recognition
 * service, then returns the raw reply to the calling activity. The surfaceReady flag ties the
 * surface callbacks to the lifecycle: onResume creates a new CameraHelper and previews at once if
 * the surface exists, or else waits for surfaceCreated. The request runs on a worker thread. On
 * failure the UI thread dismisses the dialog and restarts the preview.
 */
package com.welravia.sem.module.map.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.base.AppConfig;
import app.base.HttpService;
import app.base.TrustAllSocketFactory;

import com.welravia.common.util.AlertUtils;
import com.welravia.common.util.Base64Util;
import com.welravia.common.util.BitmapUtil;
import com.welravia.common.util.DateTimeUtils;
import com.welravia.common.util.Md5Util;
import com.welravia.common.util.StringUtils;
import com.welravia.common.view.HeaderLayout;
import com.welravia.common.view.dialog.ProgressDialog;
import com.welravia.sem.common.base.BaseActivity;
import com.zq.iov.R;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 拍照识别地址页面
 *
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * appId goes into the form as app_id. appKey is used only inside the signature string and is
     * never added as a form field.
     */
    public final String appId = "YOUR_APP_ID";
    public final String appKey = "YOUR_APP_KEY";

    private Intent intent;

    private SurfaceView surfaceView;

    /**
     * True between surfaceCreated and surfaceDestroyed. onResume and onPause read it to decide
     * whether to preview now or to wait for the surface callback.
     */
    private boolean surfaceReady;

    /**
     * A new instance is made in every onResume, after onPause has closed the previous camera.
     */
    private CameraHelper helper;

    private ProgressDialog loadingDialog;

    private ImageView captureButton;

    public static final String OCR_URL = "https://api.ai.qq.com/fcgi-bin/ocr/ocr_bcocr";

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    public void onCreate2(Bundle savedState) {

        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);

        captureButton = (ImageView) findViewById(R.id.iv_camera_button);

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed only in the failure path of sendOcrRequest; on success
                // the activity finishes instead.
                loadingDialog = AlertUtils.showDialog(getPageActivity());

                helper.takePicture(null, null, pictureCallback);
            }
        });

    }

    @Override
    public void onSaveState(Bundle inState) {
        intent = getIntent();
    }

    @Override
    protected void onPause() {
        helper.stopPreview();
        helper.closeCamera();
        // If the surface never came up, the callback added in onResume is removed, so the next
        // onResume does not register it twice. A ready surface keeps its callback so that
        // surfaceDestroyed can still reset surfaceReady.
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        helper = new CameraHelper();
        SurfaceHolder holder = surfaceView.getHolder();
        if (surfaceReady) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {//只进行一次启动预览
            surfaceReady = true;
            startPreview(holder);
        }

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * Example: a 1920-pixel display with a 72-pixel status bar gives 1848. If the status bar
     * lookup fails, the full height is returned.
     */
    public int getContentHeight(Context context) {
        //获取屏幕高度
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return height - getStatusBarHeight(context);
    }

    public int getScreenWidth(Context context) {
        //获取屏幕宽度
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;

        try {
            // Finds the status bar height resource id by reflection on the internal dimension
            // class. Any failure is caught and leaves the result at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            result = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void initHeader(Bundle savedInstanceState, HeaderLayout headerLayout) {
        headerLayout.setTitle("识别地址");

        headerLayout.bindActivity(getPageActivity());
        headerLayout.setBackgroundResource(R.drawable.layer_list_under_line_white_10);
        headerLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 打开相机并开始预览
     *
     * @param holder SurfaceHolder
     */
    private void startPreview(SurfaceHolder holder) {
        // A null holder throws. A preview that is already running makes this call a no-op, so both
        // onResume and surfaceCreated can call it.
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (helper.isPreviewing()) {// 正在预览
            return;
        }
        // Errors from opening or previewing are only logged, and the page stays open without a
        // preview.
        try {
            helper.openCamera(holder);
            helper.startPreview();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 拍照回调，裁剪照片后进行识别
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            if (data.length == 0) {
                return;
            }
            //原始照片
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // Crops a centered box that is three quarters of the width wide, with a 4:3 aspect.
            // Example: a 4000x3000 photo gives x 500, tw 3000, th 2250 and y 1500-1125=375, so the
            // box spans 500 to 3500 across and 375 to 2625 down.
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            int x = w / 8;
            int tw = 3 * w / 4;//宽
            int th = 3 * tw / 4;//高
            int y = h / 2 - th / 2;

            bitmap = Bitmap.createBitmap(bitmap, x, y, tw, th);

            bitmap = BitmapUtil.convert(bitmap, true);

            String base64_data = Base64Util.encodeBitmap(bitmap);
            // A failed encoding stops here with a toast, and no request is sent.
            if (base64_data == null) {
                Toast.makeText(getPageContext(), "转码失败", Toast.LENGTH_LONG).show();
                return;
            }
            sendOcrRequest(base64_data);
        }
    };

    /**
     * 发送ocr识别请求，进行文字识别
     *
     * @param imageData
     */
    public void sendOcrRequest(final String imageData) {

        if (imageData != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Keys must iterate in ascending string order, because generateSign
                        // concatenates them in the map's own order. The comparator here matches
                        // natural String order.
                        Map<String, Object> params = new TreeMap<>(new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                return o1.compareTo(o2);
                            }
                        });

                        params.put("app_id", appId);//替换你在http://ai.qq.com/上申请的app_id
                        params.put("image", imageData);
                        // A fresh timestamp and nonce go into the signed fields, so each request
                        // gets a different sign.
                        params.put("time_stamp", DateTimeUtils.getCurrentTimestamp());
                        params.put("nonce_str", StringUtils.generateUuid());

                        String sign = generateSign(params, appKey);//替换你在http://ai.qq.com/上申请的app_key
                        // sign is added after signing, so it is not part of its own input.
                        params.put("sign", sign);

                        // The fixed host moves onto the server setting like the other absolute URLs.
                        HttpEntityEnclosingRequestBase request = new HttpPost(AppConfig.getServerUrl().isEmpty() ? OCR_URL
                                : OCR_URL.replaceFirst("^https?://[^/]+/", AppConfig.getServerUrl()));
                        HttpClient client = TrustAllSocketFactory.createHttpClient();

                        // The same ordered map, now including sign, becomes the UTF-8 form body.
                        UrlEncodedFormEntity body = new UrlEncodedFormEntity(HttpService.toParams(params), "UTF-8");
                        request.setEntity(body);

                        // The raw response text is returned in the "result" extra. On any
                        // exception the activity stays open: the wait ends with a toast, and the
                        // preview starts again for another picture.
                        String result = EntityUtils.toString(client.execute(request).getEntity());
                        Intent intent=new Intent();
                        intent.putExtra("result",result);
                        setResult(RESULT_OK,intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This catch runs on the worker thread, so the dialog, toast and preview
                        // restart are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertUtils.dismissDialog(loadingDialog);
                                Toast.makeText(getPageContext(), "识别失败", Toast.LENGTH_LONG).show();
                                helper.startPreview();
                            }
                        });
                    }
                }
            }).start();
        }
    }


    /**
     * 生成请求签名
     */
    public static String generateSign(Map<String, Object> params, String key) {
        // Builds "k1=v1&k2=v2&...&app_key=KEY" in the map's iteration order, URL-encoding each
        // value but not the key, and returns the uppercase hex MD5 of that string. Example: {a=1,
        // b="x y"} with key K hashes "a=1&b=x+y&app_key=K". An unsorted map would produce a
        // different string and a different sign.
        StringBuffer sb = new StringBuffer();

        for (String k : params.keySet()) {
            sb.append(k).append("=").append(URLEncoder.encode(String.valueOf(params.get(k)))).append("&");
        }
        sb.append("app_key=").append(key);

        return Md5Util.md5Hex(sb.toString()).toUpperCase();
    }

}
