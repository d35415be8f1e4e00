package app.base;

import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils2;
import com.welravia.common.util.NetworkUtil;
import com.welravia.common.util.TextFileUtils;

import app.common.http.CommandRequest;
import app.net.tls.HttpClientFactory;

import e.a.b.b1.n;
import e.a.b.t0.w.l;
import e.a.b.t0.w.q;
import e.a.b.y0.m;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class HttpService {

    private static final String TAG = "BaseHttpService";


    public static String[] postDefault(JSONObject jsonObject) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        return post("", jsonObject);
    }

    public static String[] post(String url, JSONObject jsonObject) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        url = buildUrl(url);
        q httpPost = new l(url);
        FileLogger.info(TAG, "HttpPost:" + url);
        if (jsonObject != null) {
            FileLogger.info(TAG, "json:" + jsonObject.toString());
        } else {
            FileLogger.info(TAG, "json:null");
        }

        return execute(httpPost, jsonObject);
    }

    public static String[] get(String url, JSONObject jsonObject) throws
            IOException, CertificateException, NoSuchAlgorithmException,
            KeyStoreException, KeyManagementException {
        url = buildUrl(url);
        e.a.b.t0.w.h httpGet = new e.a.b.t0.w.h(url);
        FileLogger.info(TAG, "HttpGet:" + url);
        if (jsonObject != null) {
            FileLogger.info(TAG, "json:" + jsonObject.toString());
        } else {
            FileLogger.info(TAG, "json:null");
        }
        return execute(httpGet, jsonObject);
    }


    /**
     * 建立安全连接
     */
    private static SSLContext createSslContext() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException, IOException, CertificateException {
        /*加载证书*/
        KeyStore client = KeyStore.getInstance("BKS");
        KeyStore serverca = KeyStore.getInstance("BKS");
        client.load(AppConfig.getApp().getAssets().open("client.bks"), "<keystore-password>".toCharArray());
        serverca.load(AppConfig.getApp().getAssets().open("server.bks"), "<keystore-password>".toCharArray());

        KeyManagerFactory keyManagerFactory = KeyManagerFactory
                .getInstance("X509");
        keyManagerFactory.init(client, "<keystore-password>".toCharArray());
        keyManagerFactory.getKeyManagers();


        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManagerFactory.init(serverca);
        TrustManager[] tm = trustManagerFactory.getTrustManagers();

        SSLContext sslContext = SSLContext.getInstance("SSL");


        sslContext.init(null, tm, null);
        return sslContext;
    }


    private static String[] execute(q httpRequest, JSONObject jsonObject) {
        String result = null;
        //如果有网络
        if (NetworkUtil.isNetworkAvailable(AppConfig.getApp())) {
            try {
                String encrypResult = null;
                String localJsonFileIfError = null;


                if (jsonObject != null && httpRequest instanceof l) {
                    JSONObject localData = null;
                    if (jsonObject.has("localData")) {
                        localData = (JSONObject) jsonObject.remove("localData");
                    }
                    encrypResult = CryptoUtil.encrypt(jsonObject.toString());
                    if (localData != null) {
                        localJsonFileIfError = localData.optString("localResponse", null);
                        jsonObject.put("localData", localData);
                    }
                }

                e.a.b.t0.j httpClient = HttpClientFactory.create();
                //设置连接超时和 Socket 超时
                e.a.b.c1.h.a(httpClient.getParams(), 9 * 1000);
                e.a.b.c1.h.c(httpClient.getParams(), 9 * 1000);


                CommandRequest cmdRequest;
                if (encrypResult != null) {
                    cmdRequest = new CommandRequest(jsonObject);
                    int type = cmdRequest.getType();

                    if (type == 0) {
                        Map<String, Object> paras = new HashMap<String, Object>();
                        paras.put("data", encrypResult);
                        List<n> params = toParams(paras);
                        e.a.b.t0.v.g entity = new e.a.b.t0.v.g(params, "UTF-8");
                        ((e.a.b.t0.w.f) httpRequest).a(entity);
                    } else if (type == 2) {
                        Map<String, Object> paras = new HashMap<String, Object>();
                        paras.put("result", jsonObject.getString("result"));
                        List<n> params = toParams(paras);
                        e.a.b.t0.v.g entity = new e.a.b.t0.v.g(params, "UTF-8");
                        ((e.a.b.t0.w.f) httpRequest).a(entity);
                        FileLogger.info(TAG, "result:" + jsonObject.getString("result"));
                    } else if (type == 3) {
                        String result2 = "{result=\"" + jsonObject.getString("result") + "\";}";
                        ((e.a.b.t0.w.f) httpRequest).a(new m(result2, "UTF-8"));
                        ((e.a.b.t0.w.f) httpRequest).b("Accept", "application/json");
                        ((e.a.b.t0.w.f) httpRequest).b("Content-type", "application/json");
                    } else if (type == 4) {
                        JSONObject data = cmdRequest.getData();
                        List<n> params = toParams(JsonUtils2.toMap(data));
                        e.a.b.t0.v.g entity = new e.a.b.t0.v.g(params, "UTF-8");
                        ((e.a.b.t0.w.f) httpRequest).a(entity);
                        //设置request header
                        ((e.a.b.t0.w.f) httpRequest).b("Content-type", "application/x-www-form-urlencoded");
                    } else if (type == 5) {
                        JSONObject data = cmdRequest.getData();
                        Map<String, Object> params = JsonUtils2.toMap(data);

                        e.a.b.y0.n.l builder = e.a.b.y0.n.l.e();
                        /*设置类型为浏览器兼容模式*/
                        builder.a(e.a.b.y0.n.f.BROWSER_COMPATIBLE);
                        /*添加类型数据*/
                        e.a.b.y0.n.n.g idNo = new e.a.b.y0.n.n.g(params.get("tid").toString(), Charset.forName("UTF-8"));
                        e.a.b.y0.n.n.g name = new e.a.b.y0.n.n.g(params.get("token").toString(), Charset.forName("UTF-8"));
                        e.a.b.y0.n.n.g uid = new e.a.b.y0.n.n.g(params.get("name").toString(), Charset.forName("UTF-8"));
                        e.a.b.y0.n.n.g vin = new e.a.b.y0.n.n.g(params.get("id_no").toString(), Charset.forName("UTF-8"));
                        e.a.b.y0.n.n.g engine_num = new e.a.b.y0.n.n.g(params.get("vin").toString(), Charset.forName("UTF-8"));
                        e.a.b.y0.n.n.g status = new e.a.b.y0.n.n.g(params.get("engine_num").toString(), Charset.forName("UTF-8"));


                        builder.a("img1", params.get("img1").toString().getBytes(), e.a.b.y0.g.s, "img1.png");

                        builder.a("name", uid);
                        builder.a("tid", idNo);

                        builder.a("token", name);
                        builder.a("engine_num", status);
                        builder.a("id_no", vin);
                        builder.a("vin", engine_num);


                        builder.a("img2", params.get("img2").toString().getBytes(), e.a.b.y0.g.s, "img2.png");

                        ((e.a.b.t0.w.f) httpRequest).a(builder.a());

                    } else {
                        ((e.a.b.t0.w.f) httpRequest).a(new m(cmdRequest.getData().toString(), "UTF-8"));
                        ((e.a.b.t0.w.f) httpRequest).b("Accept", "application/json");
                        ((e.a.b.t0.w.f) httpRequest).b("Content-type", "application/json");
                    }
                }


                e.a.b.x httpResponse;
                if (localJsonFileIfError != null) {
                    result = TextFileUtils.readAssetJson(localJsonFileIfError);
                    FileLogger.info(TAG, "200:" + result);
                } else {
                    httpResponse = httpClient.execute(httpRequest);
                    if (httpResponse.n().b() == 200) {
                        //获取返回的数据
                        result = e.a.b.f1.g.a(httpResponse.d(), "UTF-8");
                        int resultType = 0;
                        if (jsonObject != null) {
                            CommandRequest commandRequest = new CommandRequest(jsonObject);
                            resultType = commandRequest.getType();
                        }
                        if (resultType == 0) {
                            FileLogger.info(TAG, httpResponse.n().b() + ":" + result);
                            if (result.length() == 0) {
                                result = errorJson(0);
                            }
                        }

                        FileLogger.info(TAG, httpResponse.n().b() + ":" + result);

                    } else {
                        //返回错误，自助拼装json
                        result = e.a.b.f1.g.a(httpResponse.d(), "UTF-8");
                        FileLogger.info(TAG, httpResponse.n().b() + ":" + result);
                        if (result.length() == 0) {
                            result = errorJson(httpResponse.n().b());
                        }
                    }
                }
            } catch (Exception ex) {
                FileLogger.error(TAG, "网络错误：" + httpRequest.m().getPath(), ex);
                result = errorJson(-103);
            }
        } else {
            result = errorJson(-102);
        }
        return new String[]{jsonObject != null ? jsonObject.toString() : null, result};
    }


    private static String errorJson(int code) {
        return "{\"code\":" + code + "}";
    }

    private static String buildUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else {
            String baseUrl = getBaseUrl();
            try {
                String host = CryptoUtil.decrypt(url, AppConfig.getApp().appKey);
                return (baseUrl + host).replace("+", "%2b");
            } catch (Exception e) {
                e.printStackTrace();
                return (baseUrl + url).replace("+", "%2b");
            }
        }
    }

    public static List<n> toParams(Map<String, Object> paras) {
        List<n> params = new ArrayList<n>();
        if (paras != null && !paras.isEmpty()) {
            for (Map.Entry<String, Object> entry : paras.entrySet()) {
                params.add(new n(entry.getKey(), entry.getValue().toString()));
            }
        }
        return params;
    }

    public static String getBaseUrl() {
        if (AppConfig.useTestServer) {
            if (AppConfig.useHttps) {
                try {
                    String host = CryptoUtil.decrypt(AppConfig.HTTPS_HOST, AppConfig.getApp().appKey);
                    return "https://" + host + ":" + AppConfig.HTTPS_PORT;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "https://" + AppConfig.HTTPS_HOST + ":" + AppConfig.HTTPS_PORT;
                }
            } else {
                return "http://" + AppConfig.BACKUP_HOST + ":" + AppConfig.BACKUP_PORT;
            }
        } else {
            return AppConfig.BASE_URL;
        }
    }

    public static String[] buildHeaders(Map<String, String> data, List<String> ignoreFields) {

        return null;
    }
}
