package com.symetor.framework.modular;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.symetor.framework.async.ResultListener;

import java.util.Map;

/**
 * 调用其他业务模块：以 Action "com.symetor.framework.modular.模块.入口" 启动模块页面，字符串参数作为 extra.
 * 没有安装该模块时把错误交给 listener.
 */
public class ModularHelper {

    public static final String ACTION_PREFIX = "com.symetor.framework.modular.";

    public static void call(Context context, String module, String entry, Map<String, Object> params,
                            ResultListener<String> listener) {
        Intent intent = new Intent(ACTION_PREFIX + module + "." + entry);
        intent.setPackage(context.getPackageName());
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() instanceof String) {
                    intent.putExtra(e.getKey(), (String) e.getValue());
                }
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (listener != null) {
                listener.onExecuted(null, new Exception("模块[" + module + "." + entry + "]不可用"));
            }
            return;
        }
        context.startActivity(intent);
        if (listener != null) {
            listener.onExecuted(entry, null);
        }
    }
}
