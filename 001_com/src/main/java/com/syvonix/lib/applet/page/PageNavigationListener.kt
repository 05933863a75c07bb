package com.syvonix.lib.applet.page

interface PageNavigationListener {
    fun onPageChanged(closeType: String)

    /**
     * 当触发Navigation back时稳定调用
     */
    fun onNavigateBack() {}

    /**
     * 当触发Navigation to时稳定调用
     */
    fun onNavigateTo() {}

    /**
     * 当页面关闭方式变更时，触发回调
     * 注：当 closeType == "navigateBack" 时同时触发 onNavigateBack & onCloseTypeChanged 回调.
     * 当 closeType == "navigateTo" 时同时触发 onNavigateTo & onCloseTypeChanged 回调.
     * 当 closeType == "redirectTo" 时只触发 onCloseTypeChanged 回调.
     */
    fun onCloseTypeChanged(closeType: String) {
        // Overriding this without calling super skips onNavigateBack and onNavigateTo. Values
        // other than these two, such as "redirectTo", trigger neither.
        if (closeType == "navigateBack") {
            onNavigateBack()
        }
        if (closeType == "navigateTo") {
            onNavigateTo()
        }
    }
}
