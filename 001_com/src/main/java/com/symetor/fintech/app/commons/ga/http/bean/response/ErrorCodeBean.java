/*
 * Builds a shared, in-memory table of error codes with their display texts, and defines the bean
 * that carries such a table. The static block fills DEFAULT once, when the class is first
 * initialised, by calling newErrorEntry for each code. The two-argument newErrorEntry forwards to
 * the six-argument one, which builds an ErrorCodeEntry with its own ErrorCodeDesc attached. equals
 * compares the version and then the entry lists, and toString reports the version and the entry
 * count.
 */
package com.symetor.fintech.app.commons.ga.http.bean.response;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ErrorCodeBean {

    /**
     * Created before the static block below runs, because static initialisers execute in textual
     * order; the block then fills this same instance in place. The field is neither final nor
     * copied, so any code that reassigns it or edits its list changes what every other reader
     * sees.
     */
    public static ErrorCodeBean DEFAULT = new ErrorCodeBean();

    static {
        DEFAULT.version = "1.0.0";
        // A new bean's list is null, so it must be created here before the first add.
        DEFAULT.list = new ArrayList<>();

        // Entries keep insertion order, which is not sorted by code: for example "9999" comes
        // before "1".
        DEFAULT.list.add(newErrorEntry("0","成功"));
        DEFAULT.list.add(newErrorEntry("9999","网络异常"));

        DEFAULT.list.add(newErrorEntry("1","请求消息异常"));
        DEFAULT.list.add(newErrorEntry("2","错误的手机验证码"));
        DEFAULT.list.add(newErrorEntry("18","参数丢失"));
        DEFAULT.list.add(newErrorEntry("19","请求编码异常"));
        DEFAULT.list.add(newErrorEntry("20","未知token值"));
        DEFAULT.list.add(newErrorEntry("24","其他异常"));
        DEFAULT.list.add(newErrorEntry("1006","用户注册成功，需要等待审核"));
        DEFAULT.list.add(newErrorEntry("1007","用户注册成功，需要激活才能登陆"));
        DEFAULT.list.add(newErrorEntry("1009","用户注册成功"));
        DEFAULT.list.add(newErrorEntry("1038","用户已存在"));
        DEFAULT.list.add(newErrorEntry("1048","用户注册成功，有属性未激活"));
        DEFAULT.list.add(newErrorEntry("7001","传入的参数错误（包括为空、格式不合法等）"));
        DEFAULT.list.add(newErrorEntry("7002","对象已经存在"));
        DEFAULT.list.add(newErrorEntry("9000","注册码已过期"));
        DEFAULT.list.add(newErrorEntry("-2","传入的参数错误（包括为空、合适不合法等）"));
        DEFAULT.list.add(newErrorEntry("-4","失败相应，当前操作失败"));
        DEFAULT.list.add(newErrorEntry("-6","协作应用不存在"));
        DEFAULT.list.add(newErrorEntry("2222","订阅失败"));
        DEFAULT.list.add(newErrorEntry("1111","该用户已订阅"));
        DEFAULT.list.add(newErrorEntry("2211","取消订阅成功"));
        DEFAULT.list.add(newErrorEntry("YKB001","用户实名认证操作，请下载最新版本的APP"));
        DEFAULT.list.add(newErrorEntry("XDBF300500AB","将记录集中[ResultSet]转换为Array时发生异常"));
        DEFAULT.list.add(newErrorEntry("XSSF301500AL","动态服务查找开关未打开或者没有配置SeekManager"));
        DEFAULT.list.add(newErrorEntry("XFCF301600AA","资源并发数超过限制，流控检查不通过，拒绝当前交易请求"));
        DEFAULT.list.add(newErrorEntry("XFCF301600AB","流控策略类不存在，无法执行流控策略逻辑"));
        DEFAULT.list.add(newErrorEntry("XFCF301600AE","不存在组策略名称对应的组策略对象"));
        DEFAULT.list.add(newErrorEntry("XFCF301600AF","当前交易满足故障隔离条件，故障隔离生效，拒绝当前交易请求"));
        DEFAULT.list.add(newErrorEntry("XATF301700AC","初始化消息发送资源失败"));
        DEFAULT.list.add(newErrorEntry("XATF301700AD","JMS Resource Holder资源配置不能为空"));
        DEFAULT.list.add(newErrorEntry("XATF301700AE","JMS消息类型必须是Queue或者Topic"));
        DEFAULT.list.add(newErrorEntry("XATF301700AF","必须为JMS type消息类型、connectionFactoryName、destinationName、host、userName、password配置有效的值，不许为空"));
        DEFAULT.list.add(newErrorEntry("XATF301700AG","JMS Message Listener Spring bean id资源配置不能为空"));
        DEFAULT.list.add(newErrorEntry("XATF301700AV","更新任务定义表中待执行任务实例时间失败"));
        DEFAULT.list.add(newErrorEntry("XATF301700AW","序列化处理IO异常"));
        // Stored exactly as written, with the leading X the neighbouring entries carry, so only
        // the text "XATF301700AX" matches this entry.
        DEFAULT.list.add(newErrorEntry("XATF301700AX","反序列化处理IO异常"));
        DEFAULT.list.add(newErrorEntry("XATF301700AY","反序列化处理找不到对应的类"));
        DEFAULT.list.add(newErrorEntry("XTLF302700AA","外呼服务对象为空"));
        DEFAULT.list.add(newErrorEntry("XTLF302700AB","外呼服务对象中map为空"));
        DEFAULT.list.add(newErrorEntry("XDCF302700AD","请求参数中的外呼交易码，外呼码正则表达式和外呼endpointId必须有一个不为空，目前均为空"));
        DEFAULT.list.add(newErrorEntry("XDCF302700AE","请求对象为空"));
        DEFAULT.list.add(newErrorEntry("XDCF302700AF","请求参数中的外呼交易码和外呼endpointId必须有一个不为空，目前均为空"));
        DEFAULT.list.add(newErrorEntry("XTLF302700AG","外呼配置文件解析器为空"));
        DEFAULT.list.add(newErrorEntry("XTLF302700AH","外呼配置文件解析器中存储外呼端点的map为空"));
        DEFAULT.list.add(newErrorEntry("XDBP80000001","数据库操作异常"));
        DEFAULT.list.add(newErrorEntry("XDCP80010001","请求报文字段 sys_tx_type 有误"));
        DEFAULT.list.add(newErrorEntry("XCMP80010002","构件服务执行过程中发生异常"));
        DEFAULT.list.add(newErrorEntry("XCMP80010003","服务执行过程中发生异常"));
        DEFAULT.list.add(newErrorEntry("XDCP80010004","请求报头为空!"));
        DEFAULT.list.add(newErrorEntry("XDCP80010005","全局追踪号为空!"));
        DEFAULT.list.add(newErrorEntry("XDCP80010006","子交易序号为空!"));
        DEFAULT.list.add(newErrorEntry("XTLP80020001","未找到平台流水记录"));
        DEFAULT.list.add(newErrorEntry("XTLP80020002","本地冲正失败"));
        DEFAULT.list.add(newErrorEntry("XCMP80020003","冲正服务执行过程中发生异常"));
        DEFAULT.list.add(newErrorEntry("XCMP80020004","冲正异常"));
        DEFAULT.list.add(newErrorEntry("XCMP80020005","原报文冲正异常"));
        DEFAULT.list.add(newErrorEntry("XTLP80020006","冲正成功，无需处理"));
        DEFAULT.list.add(newErrorEntry("XTLP80020007","尚未配置冲正服务"));
        DEFAULT.list.add(newErrorEntry("XTLP80020008","后台冲正中"));
        DEFAULT.list.add(newErrorEntry("XTLP80020009","冲正失败，需手工干预"));
        DEFAULT.list.add(newErrorEntry("XDCP80030001","添加流水异常"));
        DEFAULT.list.add(newErrorEntry("XDCP80040001","路径、ID、文件类型存在空值！"));
        DEFAULT.list.add(newErrorEntry("XDCP80040002","路径、ID存在空值！"));
        DEFAULT.list.add(newErrorEntry("XCMP80040003","非结构文件上传异常"));
        DEFAULT.list.add(newErrorEntry("XCMP80040004","非结构文件下载异常"));
        DEFAULT.list.add(newErrorEntry("XDCP80041001","生成外呼请求报文异常"));
        DEFAULT.list.add(newErrorEntry("XSSP80041002","生成安全上下文异常"));
        DEFAULT.list.add(newErrorEntry("XDCP80041003","产生本地子序列号异常"));
        DEFAULT.list.add(newErrorEntry("XTLP80041004","组合交易中子交易个数过多，无法生成子序列号"));
        DEFAULT.list.add(newErrorEntry("XDCP80041005","获取原报文参数存在空值！"));
        DEFAULT.list.add(newErrorEntry("XDCP80041006","原报文冲正参数存在空值！"));
        DEFAULT.list.add(newErrorEntry("XTLP80041007","本接口仅供主动外呼使用"));
        DEFAULT.list.add(newErrorEntry("XDCP80041008","外呼请求报文类异常"));
        DEFAULT.list.add(newErrorEntry("XTLP80041009","调用外呼服务发生异常"));
        DEFAULT.list.add(newErrorEntry("XTLP80041010","未找到此外呼的原报文"));
        DEFAULT.list.add(newErrorEntry("YCEYN0810004","请重置密码"));
        DEFAULT.list.add(newErrorEntry("YBLYN0810001","新增用户常用联系人信息失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811001","信息查询失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811002", "应用信息查询失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811003","背景图片查询失败"));
        DEFAULT.list.add(newErrorEntry("XNAYN0811000", "系统未知错误，请联系管理员"));
        DEFAULT.list.add(newErrorEntry("XDBYN0811001", "数据库操作违反唯一性约束"));
        DEFAULT.list.add(newErrorEntry("XDBYN0811002", "数据库未归类异常"));
        DEFAULT.list.add(newErrorEntry("YBLYNPUB9001", "文件下载失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811008", "获取办事项表单数据失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811009", "获取办事项附件数据失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811010", "获取办事项表单类型信息失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811018", "文件核验失败"));
        DEFAULT.list.add(newErrorEntry("YBLYN0811016", "事项ID不存在"));
    }


    /**
     * Version label of the table, set to "1.0.0" on DEFAULT and null on a newly constructed bean.
     */
    public String version;
    /**
     * Entries in the order they were added; null until assigned, a case that equals and toString
     * both handle.
     */
    public List<ErrorCodeEntry> list;

    /**
     * Shortcut for codes whose text is the same on every platform, passing the one description as
     * all five ErrorCodeDesc values. For example, newErrorEntry("0", d) gives standard, Android,
     * iOS, WX and H5 all equal to d.
     */
    public static ErrorCodeEntry newErrorEntry(String errorCode, String errorStandardDesc) {
        return newErrorEntry(errorCode, errorStandardDesc
                , errorStandardDesc
                , errorStandardDesc
                , errorStandardDesc
                , errorStandardDesc);
    }

    /**
     * Builds a fresh ErrorCodeEntry and ErrorCodeDesc on every call, so no two entries share a
     * description object. The arguments are stored as given, with no null or empty checks, and
     * errorExtra is left null.
     */
    public static ErrorCodeEntry newErrorEntry(String errorCode, String standard, String android, String iOS, String WX, String H5) {
        ErrorCodeEntry model = new ErrorCodeEntry();
        model.errorCode = errorCode;
        model.errorDesc = new ErrorCodeDesc();
        model.errorDesc.standard = standard;
        model.errorDesc.Android = android;
        model.errorDesc.iOS = iOS;
        model.errorDesc.WX = WX;
        model.errorDesc.H5 = H5;
        return model;
    }

    /**
     * Two beans are equal when their versions match and their lists are either both null or both
     * non-null with equal contents. ErrorCodeEntry does not override equals, so list elements
     * compare by reference. Two beans filled by separate newErrorEntry calls with identical codes
     * and texts are therefore not equal, while DEFAULT equals itself through the identity check.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ErrorCodeBean)) {
            return false;
        } else {
            ErrorCodeBean b = (ErrorCodeBean) obj;
            // Objects.equals treats two null versions as equal.
            if (!Objects.equals(this.version, b.version)) {
                return false;
            } else if (this.list != null || b.list != null) {
                return this.list != null && b.list != null
                        ? (this.list.size() == b.list.size()
                        ? Objects.equals(this.list, b.list)
                        : false) : false;
            }
        }

        // Reached when the versions match and both lists are null, so two freshly constructed
        // beans are equal.
        return true;
    }

    @Override
    public String toString() {
        // Prints only the entry count, not the entries. Prints null when list is null, as it is
        // on a freshly constructed bean.
        return "ErrorCodeBean{" +
                "version='" + version + '\'' +
                ", list=" + (list == null ? null : list.size()) +
                '}';
    }
}
