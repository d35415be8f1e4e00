package com.welravia.common.util;

import android.os.Handler;
import android.os.Looper;

import app.base.HttpService;
import app.common.http.ApiResponse;
import app.common.http.CommandRequest;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a CommandRequest through HttpService off the main thread and hands the reply back to the
 * listener on the main thread: code 0 is a success, any other code a failure.
 */
public class RequestSender {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ResponseListener listener;

    /**
     * The pages name their reply callbacks in several ways: app.base.BaseActivity and BaseFragment
     * hand a success to each success name and a failure to each failure name.
     */
    public interface ResponseListener {
        void onSuccess(CommandRequest request, ApiResponse response);

        void onFailure(CommandRequest request, ApiResponse response);

        default void onRequestSuccess(CommandRequest request, ApiResponse response) {
        }

        default void onResponseSuccess(CommandRequest request, ApiResponse response) {
        }

        default void onCommandSuccess(CommandRequest request, ApiResponse response) {
        }

        default void onResponse(CommandRequest request, ApiResponse response) {
        }

        default void onRequestResult(CommandRequest request, ApiResponse response) {
        }

        default void onCommandError(CommandRequest request, ApiResponse response) {
        }

        default void onRequestFailure(CommandRequest request, ApiResponse response) {
        }

        default void onRequestFailed(CommandRequest request, ApiResponse response) {
        }

        default void onRequestError(CommandRequest request, ApiResponse response) {
        }

        default void onError(CommandRequest request, ApiResponse response) {
        }

        default void onResponseError(CommandRequest request, ApiResponse response) {
        }

        default void onCommandFailed(CommandRequest request, ApiResponse response) {
        }

        default void onCommandResponse(CommandRequest request, ApiResponse response) {
        }

        /**
         * Hands a success to each success name.
         */
        static void dispatchSuccess(ResponseListener listener, CommandRequest request, ApiResponse response) {
            listener.onRequestSuccess(request, response);
            listener.onResponseSuccess(request, response);
            listener.onCommandSuccess(request, response);
            listener.onResponse(request, response);
            listener.onRequestResult(request, response);
        }

        /**
         * Hands a failure to each failure name.
         */
        static void dispatchFailure(ResponseListener listener, CommandRequest request, ApiResponse response) {
            listener.onRequestFailure(request, response);
            listener.onRequestFailed(request, response);
            listener.onRequestError(request, response);
            listener.onError(request, response);
            listener.onResponseError(request, response);
            listener.onCommandFailed(request, response);
            listener.onCommandError(request, response);
            listener.onCommandResponse(request, response);
        }
    }

    public RequestSender(ResponseListener listener) {
        this.listener = listener;
    }

    public void sendData(String key, Object body) {
        send(key, -1, body);
    }

    public void send(String key, Object body) {
        send(key, -1, body);
    }

    public void request(String key, Object body) {
        send(key, -1, body);
    }

    /**
     * The key is both the command and the local command; the body, as JSON, is the request data;
     * the type chooses how HttpService puts the data on the wire.
     */
    public void send(final String key, int type, Object body) {
        final CommandRequest request = new CommandRequest();
        request.setCommand(key);
        request.setLocalCommand(key);
        request.setCommondType(type);
        if (body != null) {
            request.setDataFromString(body instanceof JSONObject ? body.toString() : JsonUtils.toJson(body));
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = HttpService.post(key, request.getJson())[1];
                } catch (Exception e) {
                    FileLogger.error("RequestSender", key, e);
                    reply = "{\"code\":" + ApiResponse.CODE_ABORTED + "}";
                }
                final ApiResponse response = new ApiResponse(reply);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (response.getCode() == ApiResponse.CODE_DEFAULT) {
                            listener.onSuccess(request, response);
                        } else {
                            listener.onFailure(request, response);
                        }
                    }
                });
            }
        });
    }
}
