/*
 * Holds two configurable validation rules, for the login password and the legal person name, each
 * as a static regex and prompt pair. Each initialize method must run before its matching
 * validation method, because validation compiles the stored regex; until then the regex is null
 * and matches throws. Validation returns a ResultData holding the match result and the configured
 * prompt.
 */
package com.symetor.fintech.app.commons.utils;

/**
 * 描    述：格式校验工具
 */
public class FormatVerificationUtils {

    private static String sLoginPasswordRegular;
    private static String sLoginPasswordPrompt;

    private static String sLegalPersonNameRegular;
    private static String sLegalPersonNamePrompt;

    /**
     * 初始化应用中产品登录密码的合法规则
     *
     * @param loginPasswordRegular 登录密码合法的正则表达式
     * @param loginPasswordPrompt  登录密码不合法时的错误提示
     */
    public static void initializesLoginPasswordSetting(String loginPasswordRegular, String loginPasswordPrompt) {
        sLoginPasswordRegular = loginPasswordRegular;
        sLoginPasswordPrompt = loginPasswordPrompt;
    }

    /**
     * 对密码数据进行是否合法的判断
     *
     * @param passwordDate 输入的密码数据
     * @return 返回密码数据的校验结果和验证错误提示
     */
    public static ResultData validationLoginPassword(String passwordDate) {
        ResultData resultData = new ResultData();
        // String.matches requires the whole input to match, not just a substring. Example: with
        // regex \d{6}, 123456 gives true and 12345a gives false. A null password throws.
        resultData.setVerificationResults(passwordDate.matches(sLoginPasswordRegular));
        // The prompt is set whatever the result, so callers should show it only when verification
        // failed.
        resultData.setErrowPrompt(sLoginPasswordPrompt);

        return resultData;
    }

    /**
     * 初始化应用用户姓名的合法规则
     *
     * @param legalPersonNameRegular 法人姓名中合法姓名的正则表达式
     * @param legalPersonNamePrompt  法人姓名中不合法姓名时的错误提示
     */
    public static void initializesLegalPersonNameSetting(String legalPersonNameRegular, String legalPersonNamePrompt) {
        sLegalPersonNameRegular = legalPersonNameRegular;
        sLegalPersonNamePrompt = legalPersonNamePrompt;
    }

    /**
     * 对法人姓名数据进行是否合法的判断
     *
     * @param legalPersonName 输入的法人姓名数据
     * @return 返回法人姓名数据的校验结果和验证错误提示
     */
    public static ResultData validationLegalPersonName(String legalPersonName) {
        ResultData resultData = new ResultData();
        // Uses the same whole-string match as the password check, but against the name regex; a
        // null name throws.
        resultData.setVerificationResults(legalPersonName.matches(sLegalPersonNameRegular));
        resultData.setErrowPrompt(sLegalPersonNamePrompt);

        return resultData;
    }

    /**
     * Pairs a Boolean outcome with the prompt text; the Boolean stays null until it is set.
     */
    public static class ResultData {
        private Boolean verificationResults;//校验结果
        private String errowPrompt;//错误提示

        /**
         * 获取数据的校验结果
         */
        public Boolean getVerificationResults() {
            return verificationResults;
        }

        public void setVerificationResults(Boolean verificationResults) {
            this.verificationResults = verificationResults;
        }

        /**
         * 获取数据的错误提示
         */
        public String getErrowPrompt() {
            return errowPrompt;
        }

        public void setErrowPrompt(String errowPrompt) {
            this.errowPrompt = errowPrompt;
        }
    }
}
