/*
 * Carries one request through HttpClient2. send sets the URL, method, expected response type,
 * envelope and optional tag and suffix. HttpTask reads them on a worker thread and stores the
 * Response, and onPostExecute passes it on to the callback. The URL may still be encrypted here,
 * since HttpTask decrypts it at send time.
 */
package com.welravia.sem.common.net;

import java.lang.reflect.Type;

public class RequestInfo {
    private String url, method, tag,suffix;
    /**
     * The Gson target type used only for HTTP 200 reply bodies.
     */
    private Type responseType;
    private Envelope envelope;
    private Response response;

    public void setEnvelope(Envelope envelope) {
        this.envelope = envelope;
    }

    public String getTag() {
        return tag;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Response getResponse() {
        return response;
    }

    public Type getResponseType() {
        return responseType;
    }

    public String getUrl() {
        return url;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Envelope getEnvelope() {
        return envelope;
    }

    public String getMethod() {
        return method;
    }

    public void setResponseType(Type responseType) {
        this.responseType = responseType;
    }
    
    public String getSuffix() {
		return suffix;
	}
    
    public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
