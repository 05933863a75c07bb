/*
 * Forwards calls from other modules to an EAB component that is looked up, on every call, under
 * the key "eab" in the application context's module map. Each public static method asks getModule
 * for the component and, if one is found, passes its arguments through unchanged. When the
 * application context or the component is absent, the void methods silently do nothing and the two
 * provider getters return null, so callers must be ready for a null result. The class keeps no
 * state of its own.
 */
package com.bratarex.library.proxy;

import android.content.Context;

import com.obvalin.teatalk.application.RCSAppContext;
import com.bratarex.library.ui.activitys.contactselector.provider.BaseDataProvider;
import com.bratarex.library.ui.activitys.contactselector.selector.BaseSelector;

import java.util.List;

/**
 * EABProxy 为EAB组件提供了外部的调用。
 *
 */
public class EABProxy {
    
    /**
     * startDepartmentListActivity 展示单位架构列表
     * 
     * @param context android context
     * @param uri 单位uri
     * @param rootName 单位名称
     */
    public static void startDepartmentListActivity(Context context, String uri, String rootName) {
        // Nothing happens if the component is not registered, so no activity is opened in that
        // case.
        if (null != getModule()) {
            getModule().startDepartmentListActivity(context, uri, rootName);
        }
    }
    
    /**
     * startSearchPersonActivity 搜索单位人员
     * 
     * @param context android context
     * @param companyUri 单位uri
     * @param propName 搜索内容
     */
    public static void startSearchPersonActivity(Context context, String companyUri, 
            String propName) {
        if (null != getModule()) {
            getModule().startSearchPersonActivity(context, companyUri, propName);
        }
    }
    
    /**
     * startSelfDepartmentActivity 展示本人的架构
     * 
     * @param context android context
     */
    public static void startSelfDepartmentActivity(Context context) {
        if (null != getModule()) {
            getModule().startSelfDepartmentActivity(context);
        }
    }
    
    /**
     * startSelfCompanyActivity 展示本人的单位
     * 
     * @param context android context
     */
    public static void startSelfCompanyActivity(Context context) {
        if (null != getModule()) {
            getModule().startSelfCompanyActivity(context);
        }
    }
    
    /**
     * startCompanyActivity 展示单位列表
     * 
     * @param context android context
     * @param department 上级单位uri
     */
    public static void startCompanyActivity(Context context, String department) {
        if (null != getModule()) {
            getModule().startCompanyActivity(context, department);
        }
    }
    
    /**
     * The result callback arrives through the component, not as a return value; this overload is
     * chosen at compile time when the callback's static type is ICompoundSelectResult.
     */
    public static void selectSingleContact(Context context, BaseDataProvider provider, BaseSelector.ICompoundSelectResult<Long> result) {
        if (null != getModule()) {
            getModule().selectSingleContact(context, provider, result);
        }
    }
    
    /**
     * Same as the overload above, but picked when the callback is typed as
     * IBlockedCompoundSelectResult; the component receives a matching overload, so the distinction
     * is kept all the way through.
     */
    public static void selectSingleContact(Context context, BaseDataProvider provider, BaseSelector.IBlockedCompoundSelectResult<Long> result) {
        if (null != getModule()) {
            getModule().selectSingleContact(context, provider, result);
        }
    }
    
    /**
     * maxSize is passed on without checking, so any limit on how many contacts may be picked is
     * enforced by the component.
     */
    public static void selectMultiContact(Context context, BaseDataProvider provider, int maxSize, BaseSelector.IMultiSelectResult<Long> result) {
        if (null != getModule()) {
            getModule().selectMultiContact(context, provider, maxSize ,result);
        }
    }

    /**
     * startSocietyListActivity 打开社团列表
     * 
     * @param context android context
     */
    public static void startSocietyListActivity(Context context) {
        if (null != getModule()) {
            getModule().startSocietyListActivity(context);
        }
    }

    /**
     * The society variants mirror the contact selectors above, forwarding to the component's
     * society-specific methods with the same two callback overloads.
     */
    public static void selectSocietySingleContact(Context context,BaseDataProvider baseDataProvider, BaseSelector.ICompoundSelectResult<Long> selectResult){
        if(null != getModule()){
            getModule().selectSocietySingleContact(context,baseDataProvider,selectResult);
        }
    }

    public static void selectSocietySingleContact(Context context,BaseDataProvider baseDataProvider, BaseSelector.IBlockedCompoundSelectResult<Long> selectResult){
        if(null != getModule()){
            getModule().selectSocietySingleContact(context,baseDataProvider,selectResult);
        }
    }
    
    /**
     * chooseLimit reaches the component as its maxSize parameter.
     */
    public static void selectSocietyMultiContact(Context context,BaseDataProvider baseDataProvider, int chooseLimit, BaseSelector.IMultiSelectResult<Long> selectResult){
        if(null != getModule()){
            getModule().selectSocietyMultiContact(context,baseDataProvider,chooseLimit,selectResult);
        }
    }
    
    /**
     * Returns null rather than an empty list when no component is registered.
     */
    public static List<BaseDataProvider> getProviders(Context context){
        if(null != getModule()){
            return getModule().getProviders(context);
        }
        return null;
    }
    
    /**
     * Also returns null without a component, so a null here can mean either no component or a null
     * from the component.
     */
    public static BaseDataProvider getProvider(Context context){
        if(null != getModule()){
            return getModule().getProvider(context);
        }
        return null;
    }

    /**
     * getModule 获取EAB组件
     * 
     * @return 返回EAB组件的实例
     */
    private static CakeEABModule getModule() {
        CakeEABModule eabModule = null;

        // Without this check, getModuleMap would be called on a null instance.
        if (null == RCSAppContext.getInstance()) {
            return null;
        }

        // The entry stored under "eab" must implement CakeEABModule, otherwise this cast throws
        // ClassCastException; a missing key simply yields null.
        eabModule = (CakeEABModule) RCSAppContext.getInstance().getModuleMap().get("eab");
        return eabModule;
    }
    
    /**
     * Contract the registered EAB component must fulfil; every proxy method above maps one-to-one
     * onto a method here.
     */
    public interface CakeEABModule {
        void startDepartmentListActivity(Context context, String companyUri, String name);
        void startSearchPersonActivity(Context context, String companyUri, String keyWord);
        void startSelfDepartmentActivity(Context context);
        void startSelfCompanyActivity(Context context);
        void startCompanyActivity(Context context, String department);
        void startSocietyListActivity(Context context);
        void selectSingleContact(Context context, BaseDataProvider provider, BaseSelector.ICompoundSelectResult<Long> result);
        void selectSingleContact(Context context, BaseDataProvider provider, BaseSelector.IBlockedCompoundSelectResult<Long> result);
        void selectMultiContact(Context context, BaseDataProvider provider, int maxSize, BaseSelector.IMultiSelectResult<Long> result);
        void selectSocietySingleContact(Context context, BaseDataProvider provider, BaseSelector.ICompoundSelectResult<Long> result);
        void selectSocietySingleContact(Context context, BaseDataProvider provider, BaseSelector.IBlockedCompoundSelectResult<Long> result);
        void selectSocietyMultiContact(Context context, BaseDataProvider provider, int maxSize, BaseSelector.IMultiSelectResult<Long> result);
        List<BaseDataProvider> getProviders(Context context);
        BaseDataProvider getProvider(Context context);
    }
}
