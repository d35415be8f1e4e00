/*
 * Sends command envelopes to the server as form-encoded HTTP POSTs on the AsyncTask thread pool,
 * and reports each result to a Callback on the main thread. The send overloads fill in defaults:
 * the encrypted endpoint key as URL, a one-item list, and the raw Response type. They all end in
 * the six-argument send, which decrypts the command type, builds an Envelope and a RequestInfo,
 * and calls execute. HttpTask decrypts the URL and parameter name, posts the envelope JSON and
 * turns the reply into a Response. onPostExecute routes status 0 to onSuccess and everything else
 * to onFailure.
 */
package com.welravia.sem.common.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import app.base.AppConfig;
import app.base.BaseApplication;
import app.base.TrustAllSocketFactory;

import com.welravia.common.util.CryptoUtil;
import com.welravia.common.util.FileLogger;
import com.welravia.common.util.JsonUtils;
import com.welravia.common.util.JsonUtils2;
import com.welravia.common.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient2 {
    private String logTag = HttpClient2.class.getName();
    /**
     * Receives the outcome of every request sent through this instance.
     */
    private Callback callback;

    public HttpClient2(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each value is sent as its toString(), so a null value would throw. A null or empty map gives
     * an empty list.
     */
    private static List<NameValuePair> toPairs(Map<String, Object> map) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (map != null && !map.isEmpty()) {
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
            }
        }

        return list;
    }

    /**
     * Defaults the URL to ServerConfig.encryptedEndpointKey, which HttpTask decrypts with the app
     * key before use.
     */
    public void send(String cmdType, RequestItem requestItem, Type responseType) {
        send(ServerConfig.encryptedEndpointKey, cmdType, requestItem, responseType);
    }

    public void send(String url, String cmdType, RequestItem requestItem, Type responseType) {
        send(url, cmdType, requestItem, responseType, null);
    }

    public void send(String cmdType, RequestItem requestItem, Type responseType, String tag) {
        send(ServerConfig.encryptedEndpointKey, cmdType, requestItem, responseType, tag);
    }
    
    public void send(String cmdType, RequestItem requestItem, Type responseType, String tag,String suffix) {
        send(ServerConfig.encryptedEndpointKey, cmdType, requestItem, responseType, tag,suffix);
    }

    /**
     * A null item is replaced by an empty RequestItem, so the body always holds exactly one entry.
     */
    public void send(String url, String cmdType, RequestItem requestItem, Type responseType, String tag) {
        ArrayList<RequestItem> items = new ArrayList<RequestItem>();
        if (requestItem == null) {
            requestItem = new RequestItem();
        }
        items.add(requestItem);
        send(url, cmdType, items, responseType, tag);
    }
    
    public void send(String url, String cmdType, RequestItem requestItem, Type responseType, String tag,String suffix) {
        ArrayList<RequestItem> items = new ArrayList<RequestItem>();
        if (requestItem == null) {
            requestItem = new RequestItem();
        }
        items.add(requestItem);
        send(url, cmdType, items, responseType, tag,suffix);
    }

    public void send(String cmdType, ArrayList<? extends RequestItem> requestItems, Type responseType) {
        send(ServerConfig.encryptedEndpointKey, cmdType, requestItems, responseType, null);
    }

    public void send(String cmdType, ArrayList<? extends RequestItem> requestItems, Type responseType, String tag) {
        send(ServerConfig.encryptedEndpointKey, cmdType, requestItems, responseType, tag);
    }

    public void send(String url, String cmdType, ArrayList<? extends RequestItem> requestItems, Type responseType) {

        send(url, cmdType, requestItems, responseType, null);
    }

    public void send(String url, String cmdType, ArrayList<? extends RequestItem> requestItems, Type responseType, String tag) {
        send(url, cmdType, requestItems, responseType, tag,null);
    }
    
    public void send(String url, String cmdType, ArrayList<? extends RequestItem> requestItems, Type responseType, String tag,String suffix) {
        RequestInfo req = new RequestInfo();
        req.setUrl(url);
        req.setMethod(HttpMethod.METHOD_POST);
        // Without an explicit type, replies are parsed as a raw Response with an unparameterized
        // body.
        if (responseType == null) {
            responseType = new TypeToken<Response>() {
            }.getType();
        }
        req.setResponseType(responseType);

        Envelope envelope = new Envelope();

        // If decryption throws, the stack trace is printed and cmdType is sent exactly as passed
        // in.
        try {
            AppConfig.getApp();
            cmdType = CryptoUtil.decrypt(cmdType, BaseApplication.appKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        envelope.getHead().setCmdType(cmdType);

        // A null list becomes an empty body rather than a missing one.
        if (requestItems == null) {
            requestItems = new ArrayList<RequestItem>();
        }
        if(suffix!=null){
        	req.setSuffix(suffix);
        }
        envelope.setBody((ArrayList<RequestItem>) requestItems);
        req.setEnvelope(envelope);
        // The tag is stored only when given, so untagged requests keep a null tag.
        if (tag != null) {
            req.setTag(tag);
        }

        execute(req);
    }

    /**
     * Bound to the looper of the creating thread. Each message carries a RequestInfo whose head is
     * refreshed, with a new time and serial but the same cmdType, before it is executed again.
     */
    private Handler callbackHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            ((RequestInfo) msg.obj).getEnvelope().initHead();
            execute((RequestInfo) msg.obj);
        }
    };

    /**
     * The delay is in milliseconds, and the same RequestInfo object is resent rather than a copy.
     */
    public void sendDelayed(RequestInfo req, long delay) {
        Message msg = new Message();
        msg.obj = req;
        callbackHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Each call creates a new task on the shared pool, so several requests can run at once.
     */
    public AsyncTask execute(RequestInfo args) {
        AsyncTask task = new HttpTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RequestInfo[]{args});
        return task;
    }

    private class HttpTask extends AsyncTask<RequestInfo, Integer, RequestInfo> {

        @Override
        protected RequestInfo doInBackground(RequestInfo... args) {
            Response response;
            RequestInfo requestInfo = args[0];
            String url = requestInfo.getUrl();
            try {
                AppConfig.getApp();
                // If decryption fails, the stored string is used as the URL.
                url = CryptoUtil.decrypt(url, BaseApplication.appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-empty configured server URL takes precedence: the URL becomes that prefix
            // joined to the RequestInfo's stored URL.
            if (!AppConfig.getServerUrl().isEmpty()) {
                url = AppConfig.getServerUrl() + requestInfo.getUrl();
            }
            // The form field name is decrypted the same way and falls back to the stored value on
            // failure.
            String paramKey = ServerConfig.encryptedParamKey;
            try {
                AppConfig.getApp();
                paramKey = CryptoUtil.decrypt(paramKey, BaseApplication.appKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            FileLogger.info(logTag, "HTTP URL:" + url);
            try {

                HttpEntityEnclosingRequestBase request = null;

                // POST sends a single form field holding the whole envelope JSON. POST_NORMAL also
                // sends the entries of the map that JsonUtils2.toMap builds from that JSON, plus
                // the same field.
                if (requestInfo.getMethod().equals(HttpMethod.METHOD_POST)) {
                    request = new HttpPost(url);
                    Map<String, Object> map = new HashMap<String, Object>();
                    String postContent = JsonUtils.toJson(requestInfo.getEnvelope());
                    map.put(paramKey, postContent);
                    request.setEntity(new UrlEncodedFormEntity(
                            toPairs(map), "UTF-8"));
                    FileLogger.info(logTag, "HTTP POST:" + paramKey);
                } else if (requestInfo.getMethod().equals(HttpMethod.METHOD_POST_NORMAL)) {
                    request = new HttpPost(url);
                    String postContent = JsonUtils.toJson(requestInfo.getEnvelope());
                    Map<String, Object> map = JsonUtils2.toMap(new JSONObject(postContent));
                    map.put(paramKey, postContent);
                    request.setEntity(new UrlEncodedFormEntity(
                            toPairs(map), "UTF-8"));
                    FileLogger.info(logTag, "HTTP POST:" + paramKey);
                }

                HttpResponse re = TrustAllSocketFactory.createHttpClient().execute(request);
                String result = EntityUtils.toString(re.getEntity(), "UTF-8");

                // Strips CDATA markers anywhere in the body before it is logged and parsed.
                result=result.replace("<![CDATA[", "").replace("]]>", "");

                FileLogger.info(logTag, "HTTP RESULT:" + result);

                // Only HTTP 200 replies are parsed. Any other code becomes a Response whose status
                // is that code as text, so a 500 gives "500", with the raw body as the message.
                if (re.getStatusLine().getStatusCode() == 200) {
                    response = (Response) JsonUtils.fromJson(result, requestInfo.getResponseType());
                } else {
                    response = new Response();
                    response.setStatus(re.getStatusLine().getStatusCode() + "");
                    response.setMessage(result);
                }

            } catch (Exception err) {
                // Network, parsing and cast failures all end here as status -1, with the stack
                // trace as the message.
                response = new Response();
                response.setStatus("-1");
                response.setMessage(StringUtils.getStackTraceString(err));
            }

            requestInfo.setResponse(response);
            FileLogger.info(logTag, "HTTP ResponseBase:" + JsonUtils.toJson(response));
            return requestInfo;
        }

        @Override
        protected void onPostExecute(RequestInfo result) {
            // The parent link lets callbacks, which receive only the envelope, reach the URL, tag
            // and response.
            result.getEnvelope().setParent(result);
            // Success means the head result is exactly "0". A null status or any other value goes
            // to onFailure.
            if ("0".equals(result.getResponse().getStatus())) {
                callback.onSuccess(result.getEnvelope(), result.getResponse());
            } else {
                callback.onFailure(result.getEnvelope(), result.getResponse());
            }
        }
    }

    /**
     * Both methods run on the main thread and receive the sent envelope plus the parsed or
     * synthesized response.
     */
    public interface Callback {
        void onSuccess(Envelope envelope, Response response);

        void onFailure(Envelope envelope, Response response);
    }
}
