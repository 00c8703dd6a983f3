/*
 * Keeps one registry of pending requests keyed by message ID and drives their resending. add
 * registers a request and starts its countdown, and each countdown end sends it again until its
 * retries run out. After that the request is dropped and its body handed to MessageDispatcher as a
 * failure. The single instance holds the application context used for every send.
 */
package com.dh.gamedatasdk.net.tcp.request;

import android.content.Context;
import android.util.SparseArray;

import com.dh.gamedatasdk.net.tcp.dispatch.MessageDispatcher;
import com.dh.gamedatasdk.timing.CountdownController;
import com.dh.logsdk.log.Log;

import java.util.ArrayList;
import java.util.List;

public final class RequestManager {

    private static RequestManager instance;

    private Context appContext;

    //消息集合
    private SparseArray<RequestMessage> messages = new SparseArray<RequestMessage>(8);

    private RequestManager(Context context) {

        appContext = context.getApplicationContext();

    }

    /**
     * Created lazily on the first call. Later calls ignore their context and return the first
     * instance.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public final void add(RequestMessage request) {
        if (request != null) {

            // getMsgId derives the ID here if none was set, so the map key is fixed before the
            // request is stored.
            int msgId = request.getMsgId();

            // A request whose ID is already registered is ignored, and the first request's running
            // countdown is left untouched.
            if (messages.get(msgId) == null) {
                //重置重试次数
                request.resetRetry();

                Log.d("add --> " + request.getMsgId());
                messages.put(request.getMsgId(), request);
                schedule(request);
            }

        }
    }

    public final void remove(int msgId) {

        Log.d("delete --> " + msgId);

        RequestMessage request = messages.get(msgId);
        if (request != null) {
            request.cancel(true);
            messages.remove(msgId);
        }

    }

    /**
     * Cancels each countdown but leaves every request in the map, so a later add with the same ID
     * is still ignored.
     */
    public final List<RequestMessage> getAllMessages() {
        List<RequestMessage> requests = new ArrayList<RequestMessage>();
        if (messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                RequestMessage request = messages.valueAt(i);
                request.cancel(true);
                requests.add(request);
            }
        }
        return requests;
    }

    /**
     * Within this class, dispatch happens only in onFinish, so the first send comes when this
     * countdown first ends.
     */
    private void schedule(RequestMessage request) {
        request.markReady(true);
        request.setListener(new RetryListener(request));
        request.start();
    }

    final class RetryListener implements CountdownController.CountdownListener {

        private RequestMessage request;

        public RetryListener(RequestMessage request) {
            this.request = request;
        }

        @Override
        public void onTick() {

        }

        @Override
        public void onFinish() {
            // With maxRetries 3 and retryCount reset to 0 on add, each of the first three
            // countdown ends sends and restarts. The fourth finds retryCount at 3, removes the
            // request and reports the failure.
            if (request != null) {
                //重发
                if (request.canRetry()) {
                    request.send(RequestManager.this.appContext);
                    schedule(request);
                    Log.d("重发 --> " + request.getMsgId());
                } else {
                    int msgId = request.getMsgId();
                    RequestManager.this.remove(msgId);
                    //失败回调
                    MessageDispatcher.getInstance()
                            .enqueueMsg(appContext, request.getMsgId(), request.getBody());
                }

            }
        }

    }

}
