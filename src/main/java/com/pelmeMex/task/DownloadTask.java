/*
 * Downloads one file into a folder under external storage and reports percentage progress plus a
 * final success or failure to a listener. The file's address is a fixed base URL with a
 * caller-given relative path appended. The constructor builds an OkHttp client with
 * ServerInterceptor, resolves the full URL and target directory, and creates that directory.
 * doInBackground streams the body to disk in 1 KB chunks and calls publishProgress as it goes,
 * which delivers percentages to onProgressUpdate on the main thread. onPostExecute turns the
 * boolean result into onDownloadSucc or onDownloadFail.
 */
package com.pelmeMex.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.pelmeMex.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import com.pelmeMex.util.http.ServerInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Base address that the constructor's url argument is appended to. For example,
     * "files/app.apk" is joined directly after the trailing slash.
     */
    private String url = "https://203.0.113.10:8888/";
    /**
     * External storage root with a trailing slash. The constructor appends the caller's saveDir to
     * it.
     */
    private String saveDir = Environment.getExternalStorageDirectory().toString() + "/";
    private OkHttpClient client;
    private OnProgressUpdateListener listener;
    Context mContext;

    public DownloadTask(Context context, String url, String saveDir,OnProgressUpdateListener listener) {
        mContext = context;
        // Every request this task makes passes through ServerInterceptor.INSTANCE.
        client = new OkHttpClient.Builder().addInterceptor(ServerInterceptor.INSTANCE).build();

        this.url = this.url.concat(url);
        this.saveDir = this.saveDir.concat(saveDir);
        this.listener = listener;
        // mkdirs also creates any missing parent folders, so a nested saveDir such as "a/b" works.
        File cache = new File(this.saveDir);
        if(!cache.exists()) {
            cache.mkdirs();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ResponseBody responseBody = null;
        FileOutputStream output = null;
        //建立一個新的檔案
        try {
            // The file is named after the last path segment of the full URL and placed inside
            // saveDir.
            File saveFile = new File(saveDir,getFileName(url));
            Logger.d("download url", url);
            if (!saveFile.exists()){
                saveFile.delete();
                saveFile.createNewFile();
            }
            //建立網路需求
            Request req = new Request.Builder().url(url).build();
            //取得response
            Call call = client.newCall(req);
            Response response = call.execute();
            responseBody = response.body();
            //錯誤的狀態碼不是檔案
            if (!response.isSuccessful()) {
                return false;
            }
            //取得串流資料
            InputStream input = responseBody.byteStream();
            //取得整體檔案的大小
            long contentLength = responseBody.contentLength();
            //輸出檔案
            output = new FileOutputStream(saveFile);
            //每次讀取的資料byte
            int inputSize = -1;
            long count = 0;
            byte[] buffer = new byte[1024];
            while((inputSize = input.read(buffer)) !=-1){
                //持續寫入檔案
                output.write(buffer, 0, inputSize);
                //計算目前載入的進度
                count += inputSize;
                //通知目前已下載完成的進度，大小不明時不通知
                if (contentLength > 0) {
                    // The multiply happens in long before the divide, so large files do not
                    // overflow. For example, 512 of 2048 bytes gives 51200/2048 = 25.
                    int percent = (int)((count*100)/contentLength);
                    publishProgress(percent);
                }
            }
            //寫出緩衝並關閉串流
            output.flush();
            // Closing here lets close errors surface inside the try block. The closeQuietly calls
            // in finally are then harmless repeats.
            output.close();
            responseBody.close();
            //完成所有事項
            return true;
        }catch (IOException e){
            // The IOException is logged, and control falls through to return false.
            Log.e("DownLoadTask Error: ", e.getMessage(),e);
        }finally {
            // OkHttp's closeQuietly skips null and swallows close errors, so this also covers
            // failures that happen before the streams are opened.
            Util.closeQuietly(output);
            Util.closeQuietly(responseBody);
        }
        return false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the main thread. Each publishProgress call passes a single value, so values[0]
        // is the current percent.
        super.onProgressUpdate(values);
        if (listener!=null){
            listener.onProgressUpdate(values[0]);
        }
    }

        @Override
        protected void onPostExecute(Boolean flag) {
        // Runs on the main thread after doInBackground. true maps to onDownloadSucc and false to
        // onDownloadFail, and nothing is reported when there is no listener.
        super.onPostExecute(flag);
        if (listener!=null) {
            if (flag)
                listener.onDownloadSucc();
            else
                listener.onDownloadFail();
        }
        }

        /**
         * Returns the text after the last '/'. For example, ".../files/app.apk" gives "app.apk",
         * and a string with no '/' is returned whole.
         */
        private String getFileName(String path){
        //取得url中的檔案名稱
        int separatorIndex = path.lastIndexOf("/");
        return (separatorIndex < 0) ? path : path.substring(separatorIndex + 1, path.length());
    }

    /**
     * onProgressUpdate receives 0 to 100 and is called only when the content length is known.
     */
    public interface OnProgressUpdateListener{
        public void onProgressUpdate(Integer values);

        public void onDownloadSucc();

        public void onDownloadFail();

    }
}
