/*
 * Implements the log service. Entries are queued in MLogQueue and announced by broadcast, stored
 * log files are uploaded and deleted in the background, and free text can be written to a
 * timestamped file under the open folder's log directory. The upload and the open-folder writes
 * each run in an MAsyncTask with no callback handler, so callers get no result and errors are only
 * logged or reported.
 */
package com.cydetia.mobile.android.framework.service.mLog.impl;

import android.content.Context;
import android.content.Intent;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.model.mLog.MLog;
import com.cydetia.mobile.android.framework.model.mLog.MLogFile;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.android.framework.service.mLog.MLogService;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogQueue;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 日志Service实现
 * 
 * 
 */
public class MLogServiceImpl extends BaseService implements MLogService
{
    private static final String TAG = "MLogService";

    /**
     * @param pContext
     */
    public MLogServiceImpl(Context pContext)
    {
        super(pContext);
    }

    /**
     * @see com.cydetia.mobile.android.framework.service.mLog.MLogService#add(com.cydetia.mobile.android.framework.model.mLog.MLog)
     */
    public void add(MLog mlog)
    {
        // The entry goes to the queue before the broadcast is sent. The intent carries only an
        // action, so the log itself travels through MLogQueue, not through the intent.
        MLogQueue.add(mlog);
        Intent _Intent = new Intent();
        _Intent.setAction("com.cydetia.mobile.android.log");
        mContext.sendBroadcast(_Intent);
    }

    /**
     * @see com.cydetia.mobile.android.framework.service.mLog.MLogService#add(java.lang.String,
     *      java.util.Map)
     */
    public void add(String pType, Map<String, Object> pValue)
    {
        MLog _MLog = new MLog();
        _MLog.setType(pType);
        _MLog.setValue(pValue);
        // Wraps the type and value in an MLog and reuses the same queue-then-broadcast path.
        add(_MLog);
    }

    /**
     * @see com.cydetia.mobile.android.framework.service.mLog.MLogService#upload()
     */
    public void upload()
    {
        new MAsyncTask<Void, Void, Void>(null)
        {
            protected Void doBackground(Void... pParams)
            {
                File _LogFolder = FileUtil.getLogFolder();
                File[] _LogFiles = _LogFolder.listFiles();
                int _UploadCount = 0;
                int _ErrorCount = 0;
                if (_LogFiles.length > 0)
                {
                    for (int i = 0; i < _LogFiles.length && _UploadCount <= 10; i++)
                    {// 最多传输十一个文件，防止传输太慢
                        File _LogFile = _LogFiles[i];
                        // The file currently being written is skipped and not counted, so it never
                        // uses up any of the eleven-file limit.
                        if (_LogFile.getName().equals(MLogFile.readLogName(mContext)))
                        {
                            continue;// 不传输当前正在写的文件
                        }
                        try
                        {
                            if (BaseProviderFactory.getAttachProvider(mContext).uploadLog(_LogFile))
                            {
                                // A file is deleted only when uploadLog returns true; otherwise it
                                // stays and is offered again on the next upload.
                                _LogFile.delete();
                            }
                        }
                        catch (Exception pE)
                        {
                            Logger.E("MLogServiceImpl", pE);
                            _ErrorCount++;
                        }
                        // Every attempted file counts toward the limit, whether it threw or not.
                        // With three files, one of them the current log and one throwing, the
                        // count ends at 2 with 1 error, and the message reports 1/3.
                        _UploadCount++;
                    }
                    Logger.E("MLogServiceImpl",
                            "共上传" + _UploadCount + "个文件," + (_UploadCount - _ErrorCount) + "/" + _LogFiles.length
                                    + "个日志文件上传成功！");
                }

                return null;
            }
        }.execute();
    }

    /**
     * @see com.cydetia.mobile.android.framework.service.mLog.MLogService#addLogToOpenLogDir(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void addLogToOpenLogDir(final String pAppend, final String pHead)
    {
        new MAsyncTask<Void, Void, Void>(null)
        {
            protected Void doBackground(Void... pParams)
            {
                try
                {
                    File _OpenDir = FilePathUtil.getOpenFolder();
                    _OpenDir = new File(_OpenDir.getAbsolutePath() + File.separator + "log");
                    if (!_OpenDir.exists())
                    {// 如果log文件夹不存在，则创建
                        // mkdir creates only the last level, so this depends on the open folder
                        // itself already existing.
                        if (_OpenDir.mkdir())
                        {
                            Logger.I(TAG, "创建开放日志文件夹:" + _OpenDir.getAbsolutePath());
                        }
                    }
                    SimpleDateFormat _SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    Date _Date = new Date();
                    String _Format = "_" + _SimpleDateFormat.format(_Date);
                    // The file name is the head plus an underscore and the time to the second.
                    // Calls with the same head in the same second therefore append to one file,
                    // and a later second starts a new one.
                    File _OpenFile = new File(_OpenDir, pHead + _Format + ".txt");
                    FileUtil.appendFile(pAppend, _OpenFile);
                }
                catch (AppException e)
                {
                    // Only AppException is caught and sent to CrashReport; other exceptions
                    // propagate out of the background step.
                    CrashReport.postCatchedException(e);
                }
                return null;
            }

        }.execute();

    }

}
