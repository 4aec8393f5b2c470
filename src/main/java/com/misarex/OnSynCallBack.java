/*
 * Base class for callbacks that OkHttpUtil calls directly on the OkHttp worker thread, with no
 * thread switch. Its status-to-Action map and type argument are used the same way as in
 * OnMainCallBack, but only bodies starting with "{" are parsed. A subclass that needs the main
 * thread can use runOnUiThread, which posts through a main-looper Handler created by the first
 * instance.
 */
package com.misarex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

public abstract class OnSynCallBack<T> implements OKCallBack<T> {
    protected static Handler timeHandler;
    /**
     * Read directly by OkHttpUtil; the last Action registered for a code wins.
     */
    final HashMap<Integer, Action> mHashMapAction = new HashMap<>();
    @Override
    public  OnSynCallBack addAction(int code, Action action){

        mHashMapAction.put(code,action);
        return this;
    }

    public OnSynCallBack() {

        if (timeHandler == null) {
            timeHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    runOnUiThread(msg);
                }
            };
        }
    }

    protected void runOnUiThread(Message msg) {

    }
    /**
     * Runs inline on the main thread and otherwise posts to the main looper, so a worker-thread
     * callback can hand its UI work over.
     */
    public final void runOnUiThread(final Runnable action) {
        if (Thread.currentThread()!= Looper.getMainLooper().getThread()){
            timeHandler.post(action);
        }
        else{
            action.run();
        }
    }

    public void defaultResponse(Call call, int code, String response) {

    }

    @Override
    public abstract void onFailure(Call call, IOException e) ;

    @Override
    public abstract void onResponse(Call call, int code, T t);

    @Override
    public  void onResonse(Call call, int code, String response) {

    }
}
