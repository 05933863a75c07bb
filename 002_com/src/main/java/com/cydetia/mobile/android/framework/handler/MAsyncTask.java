/*
 * Runs doBackground() and reports to a DataCallbackHandler, which can veto the task before it
 * starts, receives progress updates, and gets onSuccess, onError or both at the end. An exception
 * thrown by doBackground is logged and stored as an AppException, and the result then becomes
 * null.
 */
package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;

/**
 * 异步处理方法
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class MAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * 数据处理器
     */
    protected DataCallbackHandler<Params, Progress, Result> handler;
    
    /**
     * 异常
     */
    private AppException e = null;

    /**
     * 构造函数
     * 
     * @param handler
     */
    public MAsyncTask(DataCallbackHandler<Params, Progress, Result> handler) {
        // Links the handler back to this task; with a null handler every callback below is
        // skipped.
        if (handler != null) {
            this.handler = handler;
            handler.setTask(this);
        }
    }

    /**
     * @see AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        // A false return from the handler cancels the task and skips the base onPreExecute.
        if (handler != null && !handler.onPreExecute()) {
            cancel(true);
            return;
        }
        super.onPreExecute();
    }

    /**
     * @see AsyncTask#onProgressUpdate(Object[])
     */
    @Override
    protected void onProgressUpdate(Progress... values) {
        if (handler != null) {
            handler.onProgressUpdate(values);
        }
        super.onProgressUpdate(values);
    }

    /**
     * 异步任务
     * 
     * @param params
     * @return
     */
    protected abstract Result doBackground(Params... params);

    /**
     * 设置异常
     * @param e
     */
    protected void setError(AppException e){
        Logger.E(DJUtil.application().getClass().getSimpleName(), e);
        this.e = e;
    }
    
    /**
     * @see AsyncTask#doInBackground(Object[])
     */
    @Override
    protected Result doInBackground(Params... params) {
        try {
            return doBackground(params);
        } catch (AppException e) { 
            //没有异常ID时按本地异常记录
            if(StringUtil.isBlank(e.getExceptionId())){
                if(e.getCause() != null){
                    MLogger.onError(DJUtil.application(), 1, e.getErrorCode(), e.getCause().getMessage());
                }else{
                    MLogger.onError(DJUtil.application(), 1, e.getErrorCode(), e.getMessage());
                }
            }else{ 
                //有异常ID时按服务器异常记录
                MLogger.onServerError(DJUtil.application(), e);
            }
            setError(e);
        } catch (Exception e) {
            //系统捕获到的异常
            MLogger.onError(DJUtil.application(), 2, 0, e.getMessage()); 
            // Any other exception is wrapped with ErrorCode.e3000 so that it reaches the handler's
            // onError just as an AppException would.
            setError(new AppException(ErrorCode.e3000, e));
        }
        return null;
    }

    /**
     * 异步任务完成，根据结果和异常回调处理器
     * 
     * @param result
     */
    @Override
    protected void onPostExecute(Result result) {
        if (handler != null) {
            // onSuccess runs when no error was stored, even with a null result. It also runs when
            // a subclass called setError itself but still returned a value, and in that case
            // onError runs as well.
            if(result != null || e == null){
                handler.onSuccess(result);
            }
            if(e !=null){
                handler.onError(e);
            }
        }
    }

}
