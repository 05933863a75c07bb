package com.cydetia.mobile.android.framework.service.mLog;

import com.cydetia.mobile.android.framework.model.mLog.MLog;

import java.util.Map;

/**
 * 
 * 日志Service。</br>
 * 定义日志处理相关接口。</br>
 * 
 * 
 */
public interface MLogService
{

    /**
     * 新增对象
     * 
     * @param mlog
     */
    void add(MLog mlog);

    /**
     * 新增有一个类型和内容的对象
     * 
     * @param pType
     *            类型
     * @param pValue
     *            内容
     */
    void add(String pType, Map<String, Object> pValue);

    /**
     * 发送本地日志文件到服务端
     */
    void upload();

    /**
     * 将数据添加到开放日志文件夹
     * 
     * @param append
     * @param head
     *            日志文件名前缀
     */
    void addLogToOpenLogDir(String append, String head);
}
