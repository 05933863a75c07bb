/*
 * Answers the single getSuperviseInfo event, first checking a config flag that can turn it off and
 * otherwise gathering the information on a background executor. The collected object is turned
 * into JSON and handed to the callback on completion.
 */
package com.syvonix.lib.applet.api.supervise

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.disabled
import com.syvonix.lib.applet.client.FinAppTrace
import com.syvonix.lib.applet.supervise.SuperviseInfoCollector
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppContext
import com.syvonix.lib.applet.modules.common.gSon
import org.json.JSONObject

class SuperviseApi(context: Context, private val appContext: FinAppContext) : BaseApi(context) {

    override fun apis(): Array<String> {
        return arrayOf("getSuperviseInfo")
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Events other than getSuperviseInfo fall through without any callback being called.
        when (event) {
            "getSuperviseInfo" -> {
                fetchSuperviseInfo(callback)
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private fun fetchSuperviseInfo(callback: ICallback) {
        // The flag is checked before any task starts, so a disabled API does no collection work.
        if (appContext.finAppConfig.isDisableGetSuperviseInfo) {
            disabled(callback, "getSuperviseInfo")
            return
        }

        @Suppress("DEPRECATION")
        object : AsyncTask<Any, Any, JSONObject>() {

            override fun doInBackground(vararg params: Any?): JSONObject {
                val info = SuperviseInfoCollector(context).getSuperviseInfo()//采集信息
                FinAppTrace.d("SuperviseModule", "getSuperviseInfo:$info")
                // The collected object goes to a JSON string and is parsed back, so the result
                // holds exactly the fields gSon writes.
                val infoJson = gSon.toJson(info)
                return JSONObject(infoJson)
            }

            /**
             * AsyncTask runs this on the main thread after doInBackground returns.
             */
            override fun onPostExecute(result: JSONObject) {
                callback.onSuccess(result)
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    companion object
}
