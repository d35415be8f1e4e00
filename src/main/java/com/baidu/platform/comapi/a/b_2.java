/*
 * Relays an HTTP result callback to a stored listener: a failure passes the error state straight
 * through, while success text is first converted by the owning object.
 */
package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

class b_2 extends HttpClient.ProtoResultCallback {
    final a_2 b;
    final a_2.a_3 a;

    b_2(a_2 owner, a_2.a_3 listener) {
        b = owner;
        a = listener;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError httpsatateerror) {
        a.a(httpsatateerror);
    }

    @Override
    public void onSuccess(String s) {
        a.a(a_2.access$700(b, s));
    }
}
