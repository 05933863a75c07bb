/*
 * On click, slides the dialog's ViewSwitcher to its next page and, the first time only, builds the
 * authorization notice with two clickable links. The notice is formatted from the scope name and
 * two link labels, and a span is placed over each label where it appears in the final text. The
 * privacy link requests the privacy document and opens it in WebViewActivity, or shows a toast on
 * failure. The feedback link opens the feedback page. The dialog's isInAnimation flag is set here
 * and reset by AppletScopeDialogOutAnimationListener, so clicks made during a transition are
 * ignored.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.webview.WebViewActivity
import com.syvonix.lib.applet.page.view.moremenu.MoreMenuHelper
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.PrivacyDoc
import com.syvonix.lib.applet.rest.model.getResponseError
import retrofit2.Call as RestCall
import retrofit2.Callback as RestCallback
import retrofit2.Response as RestResponse
import com.syvonix.lib.applet.security.api.ApiServiceProvider
import com.syvonix.lib.applet.util.replaceAppletWithText
import com.syvonix.lib.applet.util.showToast

internal class AppletScopeDialogNoticeClickListener(
    private val dialog: AppletScopeDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The flag is set before showNext, so a second tap during the slide does nothing.
        if (!dialog.isInAnimation) {
            // This is a right-to-left slide: the incoming page enters from the right and the
            // outgoing page leaves to the left.
            dialog.findViewById<ViewSwitcher>(R.id.viewSwitcher).inAnimation = dialog.inAnimationFromRight
            dialog.findViewById<ViewSwitcher>(R.id.viewSwitcher).outAnimation = dialog.outAnimationToLeft
            dialog.isInAnimation = true
            dialog.findViewById<ViewSwitcher>(R.id.viewSwitcher).showNext()

            val tvAuthNotice = dialog.findViewById<TextView>(R.id.tvAuthNotice)
            val rp = tvAuthNotice.text
            // tvAuthNotice keeps its text after the first build, so the spans and the movement
            // method are created only once per dialog. Later clicks only switch pages.
            if (rp.isEmpty()) {
                val finAppInfo = dialog.appContext.finAppInfo
                val privacyLink =
                        dialog.context.getString(R.string.fin_applet_privacy_protect_guide_title, finAppInfo.appTitle)
                val feedbackLink = dialog.context.getString(R.string.fin_applet_complaint)
                val notice =
                        dialog.context.getString(
                            R.string.fin_applet_third_userinfo_auth_notice,
                            dialog.scopeBean.getScopeName(dialog.activity),
                            privacyLink,
                            feedbackLink
                        )
                // Both span ranges are computed on replaceText rather than on notice, so they line
                // up with the text that is actually shown.
                val replaceText = notice.replaceAppletWithText(privacyLink)
                val noticeBuilder = SpannableStringBuilder(replaceText)

                noticeBuilder.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Each tap sends a new request, passing finStoreConfig serialized to
                            // JSON with gSon together with the appId.
                            ApiServiceProvider
                                .getService()
                                .requestPrivacyDoc(gSon.toJson(finAppInfo.finStoreConfig), finAppInfo.appId)
                                .enqueue(object :
                                    RestCallback<ApiResponse<PrivacyDoc>> {
                                    override fun onResponse(
                                        call: RestCall<ApiResponse<PrivacyDoc>>,
                                        response: RestResponse<ApiResponse<PrivacyDoc>>
                                    ) {
                                        // A successful response opens a page titled with the app
                                        // title followed by the guide label, and passes the
                                        // document's htmlStr as data. If data is null, htmlStr is
                                        // null.
                                        if (response.isSuccessful) {
                                            val apiResponse = response.body() as ApiResponse<PrivacyDoc>
                                            WebViewActivity.start(
                                                dialog.context,
                                                "",
                                                finAppInfo.appTitle + dialog.context.getString(R.string.fin_applet_privacy_protect_guide),
                                                "default",
                                                data = apiResponse.data?.htmlStr
                                            )
                                        } else {
                                            FinAppTrace.d("RestUtil", "response is not successful:$response")
                                            val errorString = response.errorBody()?.string()
                                            // A non-blank error field parsed from the error body
                                            // wins. A blank field or a failed parse falls back to
                                            // the raw body: for example, an error of "" yields
                                            // errorString.
                                            val errorMessage = getResponseError(errorString)?.error?.let { error ->
                                                if (error.isBlank()) errorString else error
                                            } ?: errorString
                                            // The error is only built here; the user sees a generic toast
                                            Throwable(errorMessage)
                                            showToast(
                                                dialog.context, "隐私信息不存在"
                                            )
                                        }
                                    }

                                    override fun onFailure(call: RestCall<ApiResponse<PrivacyDoc>>, t: Throwable) {
                                        FinAppTrace.d("RestUtil", "request onFailure:${t.localizedMessage}")
                                        // A network failure shows the same toast as an
                                        // unsuccessful response.
                                        showToast(
                                            dialog.context, "隐私信息不存在"
                                        )
                                    }

                                })
                        }

                        // The link colour follows the dialog's dark-mode flag, choosing between
                        // the configured dark and light link colours.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = if (dialog.systemDarkMode) {
                                dialog.authViewConfig.linkDarkColor
                            } else dialog.authViewConfig.linkLightColor
                        }
                    },
                    replaceText.indexOf(privacyLink),
                    replaceText.indexOf(privacyLink) + privacyLink.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                noticeBuilder.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            // Opens the feedback page for the dialog's host activity.
                            MoreMenuHelper.goToFeedbackPage(dialog.activity)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = if (dialog.systemDarkMode) {
                                dialog.authViewConfig.linkDarkColor
                            } else dialog.authViewConfig.linkLightColor
                        }
                    },
                    replaceText.indexOf(feedbackLink),
                    replaceText.indexOf(feedbackLink) + feedbackLink.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // ClickableSpans receive taps only when the TextView uses a LinkMovementMethod.
                dialog.findViewById<TextView>(R.id.tvAuthNotice).movementMethod = LinkMovementMethod.getInstance()
                dialog.findViewById<TextView>(R.id.tvAuthNotice).text = noticeBuilder
            }
        }
    }
}
