/*
 * Base class for callbacks whose results arrive on the main thread. OkHttpUtil reads the type
 * argument of the concrete subclass to parse replies, looks up mHashMapAction for unexpected
 * status codes, and calls runOnUiThread to deliver each result. The first instance creates a
 * main-looper Handler shared by every later instance. Subclasses implement onFailure and
 * onResponse, and override defaultResponse to see non-JSON or unmatched replies.
 */
package com.misarex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 注意：主线程中的回调方法  所以这个泛型的type一定是实体类，或者是泛型的 List<Bean>
 * <T>
 */
public abstract class  OnMainCallBack<T> implements OKCallBack<T> {

    /**
     * Created once by the first instance; its handleMessage forwards to runOnUiThread(Message) of
     * that first instance.
     */
    protected static Handler timeHandler;
    public  OkHttpUtil.ReqBuiler mReqBuiler;
    /**
     * Package-private so OkHttpUtil reads it directly; a second Action for the same code replaces
     * the first.
     */
    final HashMap<Integer, Action> mHashMapAction = new HashMap<>();
    protected static int type;
    public void put(){
        type=OkHttpUtil.ReqBuiler.PUT;
    }
    public void get(){
        type=OkHttpUtil.ReqBuiler.GET;
    }
    public void post(){
        type=OkHttpUtil.ReqBuiler.POST;
    }

    public void excute(){

    }
    public void del(){
        type=OkHttpUtil.ReqBuiler.DEL;
    }
    @Override
    public OnMainCallBack addAction(int code, Action action){
        mHashMapAction.put(code,action);
        return this;
    }

    public OnMainCallBack() {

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
     * Off the main thread the action is posted to the main looper and runs later; on the main
     * thread it runs at once, before this method returns.
     */
    public final void runOnUiThread(final Runnable action) {
        if (Thread.currentThread()!= Looper.getMainLooper().getThread()){
            timeHandler.post(action);
        }
        else{
            action.run();
        }
    }



    /**
     * Empty by default, so unmatched or non-JSON replies are ignored unless a subclass overrides
     * it.
     */
    public void defaultResponse(Call call, int code, String response) {

    }

    @Override
    public abstract void onFailure(Call call, IOException e) ;
    @Override
    public abstract void onResponse(Call call, int code, T t);
    @Override
    public void onResonse(Call call, int code, String response) {

    }

}
