/*
 * Sends a feedback map to the server and reports the result to a listener. No session token is
 * read here; whatever the server needs must be in the map. doInBackground makes a single API call.
 * onPostTask routes the result to feedbackFail or feedbackSucc.
 */
package com.pelmeMex.task;

import android.content.Context;

import com.pelmeMex.domain.datacontract.FeedbackResponse;
import com.pelmeMex.util.Logger;
import com.pelmeMex.util.http.ApiClient;
import com.pelmeMex.util.http.JSONResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 添加反馈
 */
public class FeedbackTask extends BaseAsyncTask<FeedbackResponse> {

    Context mContext;
    protected AddFeedbackListener listener;

    private ApiClient apiClient;
    /**
     * Values are plain Objects, so the map can carry non-string entries. It is held by reference
     * until the background call runs.
     */
    private Map<String, Object> datas;

    private FeedbackTask(Context context) {
        super(context, true);
    }

    public FeedbackTask(Context context, Map<String, Object> datas, AddFeedbackListener l) {
        this(context);
        this.mContext = context;
        this.listener = l;
        this.datas = datas;
        this.apiClient = new ApiClient();
    }

    @Override
    protected JSONResponse<FeedbackResponse> doInBackground(Void... params) {
        JSONResponse<FeedbackResponse> response = null;
        try {
            response = apiClient.addFeedback(datas);
        } catch (IOException e) {
            Logger.d("CertUploadTask error", e.getMessage(), e);
        }
        return response;
    }

    @Override
    protected void onPostTask(JSONResponse<FeedbackResponse> response) {
        // A null response and one whose isSuccess is false both go to feedbackFail.
        if (response == null || !response.isSuccess()){
            if (listener != null){
                listener.feedbackFail(response);
            }
        }else {
            if (listener != null) {
                listener.feedbackSucc(response);
            }
        }
    }

    /**
     * onPostTask invokes exactly one of these when a listener is set.
     */
    public interface AddFeedbackListener {
        public void feedbackFail(JSONResponse<FeedbackResponse> response);

        public void feedbackSucc(JSONResponse<FeedbackResponse> response);
    }
}
