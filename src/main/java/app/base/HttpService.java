/*
 * Sends JSON commands to the server with Apache HttpClient and always answers with a two-element
 * array: the request JSON text (or null) and the response text. post and get resolve the address
 * with buildUrl, which rewrites absolute URLs to the "iov.server" override when one is set, or
 * decrypts relative ones with the app key and appends them to getBaseUrl. execute then encrypts
 * POST bodies and chooses the body format by the CommandRequest command type. It sends with
 * 9-second timeouts on a client from TrustAllSocketFactory. Failures come back as {"code":n} text:
 * -102 when there is no network, -103 for any exception, or the HTTP status when an error response
 * has an empty body.
 */
package app.base;

import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils2;
import com.welravia.common.util.NetworkUtil;
import com.welravia.common.util.TextFileUtils;

import app.common.http.CommandRequest;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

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
        // An empty URL is not absolute, so buildUrl sends it through its relative branch, which is
        // based on getBaseUrl.
        return post("", jsonObject);
    }

    public static String[] post(String url, JSONObject jsonObject) throws IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        url = buildUrl(url);
        HttpUriRequest httpPost = new HttpPost(url);
        FileLogger.info(TAG, "HttpPost:" + url);

        return execute(httpPost, jsonObject);
    }

    /**
     * execute attaches a body only to an HttpPost, so for GET the JSON is not sent. It is still
     * returned in slot 0, and its command type still decides how an empty 200 response is handled.
     */
    public static String[] get(String url, JSONObject jsonObject) throws
            IOException, CertificateException, NoSuchAlgorithmException,
            KeyStoreException, KeyManagementException {
        url = buildUrl(url);
        HttpGet httpGet = new HttpGet(url);
        FileLogger.info(TAG, "HttpGet:" + url);
        return execute(httpGet, jsonObject);
    }


    /**
     * 建立安全连接
     */
    private static SSLContext createSslContext() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, KeyManagementException, IOException, CertificateException {
        /*加载证书*/
        KeyStore client = KeyStore.getInstance("BKS");
        // Both stores load from app assets with the same password, which also unlocks the client
        // key manager below.
        KeyStore serverca = KeyStore.getInstance("BKS");
        client.load(AppConfig.getApp().getAssets().open("client.bks"), "<keystore-password>".toCharArray());
        serverca.load(AppConfig.getApp().getAssets().open("server.bks"), "<keystore-password>".toCharArray());

        KeyManagerFactory keyManagerFactory = KeyManagerFactory
                .getInstance("X509");
        keyManagerFactory.init(client, "<keystore-password>".toCharArray());
        keyManagerFactory.getKeyManagers();


        // The trust managers given to the context come only from the certificates in server.bks.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
        trustManagerFactory.init(serverca);
        TrustManager[] tm = trustManagerFactory.getTrustManagers();

        SSLContext sslContext = SSLContext.getInstance("SSL");


        sslContext.init(null, tm, null);
        return sslContext;
    }


    /**
     * Returns { request JSON text or null, response text }. The response text is never null: every
     * path sets result to a body, an asset's contents or an errorJson code.
     */
    private static String[] execute(HttpUriRequest httpRequest, JSONObject jsonObject) {
        String result = null;
        //如果有网络
        if (NetworkUtil.isNetworkAvailable(AppConfig.getApp())) {
            try {
                String encrypResult = null;
                String localJsonFileIfError = null;


                // Only a POST that carries JSON is encrypted. localData is taken out first so it
                // stays out of the ciphertext, then put back so the returned JSON and the later
                // CommandRequest still include it.
                if (jsonObject != null && httpRequest instanceof HttpPost) {
                    JSONObject localData = null;
                    if (jsonObject.has("localData")) {
                        localData = (JSONObject) jsonObject.remove("localData");
                    }
                    encrypResult = CryptoUtil.encrypt(jsonObject.toString());
                    if (localData != null) {
                        // Names an asset file. When this is present, execute reads that file and
                        // makes no network call.
                        localJsonFileIfError = localData.optString("localResponse", null);
                        jsonObject.put("localData", localData);
                    }
                }

                // A new client is created on every call. Connect and socket timeouts are both 9000
                // ms, and a timeout ends in the -103 result.
                HttpClient httpClient = TrustAllSocketFactory.createHttpClient();
                //设置连接超时和 Socket 超时
                HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 9 * 1000);
                HttpConnectionParams.setSoTimeout(httpClient.getParams(), 9 * 1000);


                CommandRequest cmdRequest;
                // A body is set only when encrypResult exists, which means a POST with JSON. The
                // body format then depends on CommandRequest.getCommondType().
                if (encrypResult != null) {
                    cmdRequest = new CommandRequest(jsonObject);
                    int type = cmdRequest.getCommondType();

                    // Type 0 sends the whole encrypted JSON as a single form field named "data".
                    if (type == 0) {
                        Map<String, Object> paras = new HashMap<String, Object>();
                        paras.put("data", encrypResult);
                        List<NameValuePair> params = toParams(paras);
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(entity);
                    } else if (type == 2) {
                        Map<String, Object> paras = new HashMap<String, Object>();
                        paras.put("result", jsonObject.getString("result"));
                        List<NameValuePair> params = toParams(paras);
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(entity);
                        FileLogger.info(TAG, "result:" + jsonObject.getString("result"));
                    } else if (type == 3) {
                        // The value is quoted inside braces: a result of abc becomes the body
                        // {result="abc";}, sent with JSON headers.
                        String result2 = "{result=\"" + jsonObject.getString("result") + "\";}";
                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(new StringEntity(result2, "UTF-8"));
                        ((HttpEntityEnclosingRequestBase) httpRequest).setHeader("Accept", "application/json");
                        ((HttpEntityEnclosingRequestBase) httpRequest).setHeader("Content-type", "application/json");
                    } else if (type == 4) {
                        // Type 4 flattens the command's data object into one form field per key.
                        JSONObject data = cmdRequest.getData();
                        List<NameValuePair> params = toParams(JsonUtils2.toMap(data));
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(entity);
                        //设置request header
                        ((HttpEntityEnclosingRequestBase) httpRequest).setHeader("Content-type", "application/x-www-form-urlencoded");
                    } else if (type == 5) {
                        // Type 5 builds a multipart body from the data map. Each text part takes
                        // its value from the key shown in its StringBody line. A missing key
                        // throws NullPointerException at toString(), which ends in -103.
                        JSONObject data = cmdRequest.getData();
                        Map<String, Object> params = JsonUtils2.toMap(data);

                        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                        /*设置类型为浏览器兼容模式*/
                        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                        /*添加类型数据*/
                        StringBody idNo = new StringBody(params.get("tid").toString(), Charset.forName("UTF-8"));
                        StringBody name = new StringBody(params.get("token").toString(), Charset.forName("UTF-8"));
                        StringBody uid = new StringBody(params.get("name").toString(), Charset.forName("UTF-8"));
                        StringBody vin = new StringBody(params.get("id_no").toString(), Charset.forName("UTF-8"));
                        StringBody engine_num = new StringBody(params.get("vin").toString(), Charset.forName("UTF-8"));
                        StringBody status = new StringBody(params.get("engine_num").toString(), Charset.forName("UTF-8"));


                        // The image part holds the bytes of the map value's string form in the
                        // platform default charset. No file is read.
                        builder.addBinaryBody("img1", params.get("img1").toString().getBytes(), ContentType.DEFAULT_BINARY, "img1.png");

                        builder.addPart("name", uid);
                        builder.addPart("tid", idNo);

                        builder.addPart("token", name);
                        builder.addPart("engine_num", status);
                        builder.addPart("id_no", vin);
                        builder.addPart("vin", engine_num);


                        builder.addBinaryBody("img2", params.get("img2").toString().getBytes(), ContentType.DEFAULT_BINARY, "img2.png");

                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(builder.build());

                    } else {
                        ((HttpEntityEnclosingRequestBase) httpRequest).setEntity(new StringEntity(cmdRequest.getData().toString(), "UTF-8"));
                        ((HttpEntityEnclosingRequestBase) httpRequest).setHeader("Accept", "application/json");
                        ((HttpEntityEnclosingRequestBase) httpRequest).setHeader("Content-type", "application/json");
                    }
                }


                HttpResponse httpResponse;
                // A local response takes priority over the network. Its content is returned as if
                // the server had sent it with status 200.
                if (localJsonFileIfError != null) {
                    result = TextFileUtils.readAssetJson(localJsonFileIfError);
                    FileLogger.info(TAG, "200:" + result);
                } else {
                    httpResponse = httpClient.execute(httpRequest);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        //获取返回的数据
                        result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        // Stays 0 when there is no JSON. Only type 0 replaces an empty 200 body
                        // with {"code":0}; other types return the empty string.
                        int resultType = 0;
                        if (jsonObject != null) {
                            CommandRequest commandRequest = new CommandRequest(jsonObject);
                            resultType = commandRequest.getCommondType();
                        }
                        if (resultType == 0) {
                            FileLogger.info(TAG, httpResponse.getStatusLine().getStatusCode() + ":" + result);
                            if (result.length() == 0) {
                                result = errorJson(0);
                            }
                        }

                        FileLogger.info(TAG, httpResponse.getStatusLine().getStatusCode() + ":" + result);

                    } else {
                        //返回错误，自助拼装json
                        result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                        FileLogger.info(TAG, httpResponse.getStatusLine().getStatusCode() + ":" + result);
                        // A non-empty error body is passed through unchanged. An empty one becomes
                        // the status code, for example 404 becomes {"code":404}.
                        if (result.length() == 0) {
                            result = errorJson(httpResponse.getStatusLine().getStatusCode());
                        }
                    }
                }
            } catch (Exception ex) {
                // Catches every exception, including JSON, IO, SSL and timeout errors. Only the
                // URL path is logged before the result is set to -103.
                FileLogger.error(TAG, "网络错误：" + httpRequest.getURI().getPath(), ex);
                result = errorJson(-103);
            }
        } else {
            // No network means no request is built at all, so the JSON is not encrypted or
            // changed.
            result = errorJson(-102);
        }
        return new String[]{jsonObject != null ? jsonObject.toString() : null, result};
    }


    private static String errorJson(int code) {
        // For example, errorJson(-102) gives {"code":-102}.
        return "{\"code\":" + code + "}";
    }

    private static String buildUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return AppConfig.getServerUrl().isEmpty() ? url
                    : url.replaceFirst("^https?://[^/]+/", AppConfig.getServerUrl());
        } else {
            String baseUrl = getBaseUrl();
            try {
                // A relative URL is treated as ciphertext and decrypted with the app key. If
                // decryption fails, the text is used as given. "+" becomes %2b so the server does
                // not read it as a space: "?n=1+2" becomes "?n=1%2b2".
                String host = CryptoUtil.decrypt(url, AppConfig.getApp().appKey);
                return (baseUrl + host).replace("+", "%2b");
            } catch (Exception e) {
                e.printStackTrace();
                return (baseUrl + url).replace("+", "%2b");
            }
        }
    }

    /**
     * Returns an empty list for a null or empty map. A null value throws NullPointerException at
     * toString(). The order follows the map's iteration order, which for a HashMap is unspecified.
     */
    public static List<NameValuePair> toParams(Map<String, Object> paras) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (paras != null && !paras.isEmpty()) {
            for (Map.Entry<String, Object> entry : paras.entrySet()) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
            }
        }
        return params;
    }

    public static String getBaseUrl() {
        // The priority order is: the "iov.server" override, then the HTTPS test host with
        // decrypted name and HTTPS_PORT, then the plain backup host and port, then BASE_URL.
        if (!AppConfig.getServerUrl().isEmpty()) {
            return AppConfig.getServerUrl();
        }
        if (AppConfig.useTestServer) {
            if (AppConfig.useHttps) {
                try {
                    String host = CryptoUtil.decrypt(AppConfig.HTTPS_HOST, AppConfig.getApp().appKey);
                    // The HTTPS address built here has no trailing slash, so the path from
                    // buildUrl must begin with one.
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
