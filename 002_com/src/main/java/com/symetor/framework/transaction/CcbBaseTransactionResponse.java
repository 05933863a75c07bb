package com.symetor.framework.transaction;

import com.symetor.common.net.httpconnection.MbsResult;
import com.symetor.framework.async.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * 交易返回基类：把返回 JSON 中与公有 String 字段同名的值填入本对象；设置了子报文 Bean 类型时，
 * 同样填充子报文 Bean（顶层字段及嵌套对象中的字段）.
 */
public abstract class CcbBaseTransactionResponse {

    /** 子报文 Bean 基类 */
    public static class BaseEnCodeJsonBean {
    }

    private Class<? extends BaseEnCodeJsonBean> subJsonBeanClass;

    private BaseEnCodeJsonBean subJsonBean;

    protected void setSubJsonBeanClass(Class<? extends BaseEnCodeJsonBean> clazz) {
        this.subJsonBeanClass = clazz;
    }

    public BaseEnCodeJsonBean getSubJsonBean() {
        return subJsonBean;
    }

    @SuppressWarnings("unchecked")
    public <T> T parseResult(String value) throws TransactionException {
        JSONObject object;
        try {
            object = new JSONObject(value);
        } catch (JSONException | NullPointerException e) {
            throw new TransactionException(null, "返回数据格式错误", e);
        }
        fill(this, object);
        if (subJsonBeanClass != null) {
            try {
                BaseEnCodeJsonBean bean = subJsonBeanClass.newInstance();
                fill(bean, object);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    JSONObject nested = object.optJSONObject(keys.next());
                    if (nested != null) {
                        fill(bean, nested);
                    }
                }
                subJsonBean = bean;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new TransactionException(null, "无法创建子报文对象", e);
            }
        }
        return (T) this;
    }

    /**
     * 按 HTTP 结果解析，默认解析返回的文本.
     */
    public CcbBaseTransactionResponse parseResult(MbsResult mbsResult, TransactionRequest transactionRequest,
                                                  String viewId, ResultListener resultListener)
            throws TransactionException {
        return parseResult(mbsResult.getStrContent());
    }

    private static void fill(Object target, JSONObject object) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || !Modifier.isPublic(mod) || field.getType() != String.class
                        || !object.has(field.getName()) || object.optJSONObject(field.getName()) != null) {
                    continue;
                }
                try {
                    field.set(target, object.optString(field.getName(), ""));
                } catch (IllegalAccessException ignore) {
                }
            }
        }
    }
}
