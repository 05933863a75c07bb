/*
 * Handles the applet call addPhoneContact by first asking AppletScopeManager for
 * scope.addPhoneContact, then showing a bottom sheet that leads to either the system insert screen
 * or the insert-or-edit screen. Both paths share fillContactIntent, which turns the JSON
 * parameters into a list of ContactsContract data rows plus a display name and attaches them to
 * the intent. Once a contacts screen is launched, registerResumeCallback waits for this activity
 * to come back to the foreground and only then reports success. Launch errors report onFail, while
 * a missing firstName or an unreadable photo reports fail with a message.
 */
package com.syvonix.mop.contact.apis

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.view.MenuItem
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.FinAppHomeActivity
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.mop.contact.R
import com.syvonix.mop.contact.apis.text.containsChinese
import java.io.File
import org.json.JSONObject

/**
 * activity is the host screen: it launches the contacts intents, supplies the strings, and is the
 * activity whose resume ends each request.
 */
class ContactPlugin(private var activity: Activity) : AppletApi(activity) {

    /**
     * API_ADD_PHONE_CONTACT is the event name matched in invoke and returned by apis.
     * SCOPE_ADD_PHONE_CONTACT is the permission key requested before any UI is shown.
     */
    companion object {
        const val API_ADD_PHONE_CONTACT = "addPhoneContact"
        const val SCOPE_ADD_PHONE_CONTACT = "scope.addPhoneContact"
    }

    override fun apis(): Array<String> {
        return arrayOf(API_ADD_PHONE_CONTACT)
    }

    override fun invoke(appId: String, event: String, param: JSONObject, callback: ICallback) {
        // The when has a single branch, so only addPhoneContact is acted on.
        when (event) {
            API_ADD_PHONE_CONTACT -> {
                val scopeManager = AppletScopeManager(getContext(), appId)
                val scopeRequest = ScopeRequest()
                scopeRequest.addScope(SCOPE_ADD_PHONE_CONTACT)
                // The sheet appears only when the scope is reported as allowed. A refusal answers
                // through authDeny with the event name, and nothing else runs.
                scopeManager.requestScope(scopeRequest) { isAllowed ->
                    if (isAllowed) {
                        showContactOptions(param, callback)
                    } else {
                        callback.authDeny(event)
                    }
                }
            }
        }
    }

    private fun addToExistingContact(param: JSONObject, callback: ICallback) {
        // Action and type are set separately because this intent carries a MIME type rather than a
        // data URI.
        val intent = Intent("android.intent.action.INSERT_OR_EDIT")
        intent.type = "vnd.android.cursor.item/contact"
        // When fillContactIntent returns false it has already reported through fail, so this path
        // just returns without a second callback.
        val success = fillContactIntent(intent, param, callback)
        if (success) {
            try {
                // Checking for a handler first gives a device without one onFail instead of an
                // exception. The catch still covers other launch errors.
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                    // Registered only after startActivity returns normally, so a launch that
                    // throws leaves no listener behind.
                    registerResumeCallback(callback)
                } else {
                    callback.onFail()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                callback.onFail()
            }
        }
    }

    private fun createNewContact(param: JSONObject, callback: ICallback) {
        // Insert action on the contacts URI. Unlike the edit path, there is no resolveActivity
        // check, so a missing handler shows up as the exception caught below.
        val intent = Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI)
        val success = fillContactIntent(intent, param, callback)
        if (success) {
            try {
                activity.startActivity(intent)
                registerResumeCallback(callback)
            } catch (e: Throwable) {
                e.printStackTrace()
                callback.onFail()
            }
        }
    }

    private fun showContactOptions(param: JSONObject, callback: ICallback) {
        val firstName = param.optString("firstName")
        // optString gives an empty string for a missing key, so both an absent and an empty
        // firstName end here, before any sheet is shown.
        if (firstName.isNullOrEmpty()) {
            callback.fail("firstName is null")
            return
        }

        // The item ids 0, 1 and 2 are what onSheetItemSelected switches on, so renumbering or
        // reordering the items must keep the two in step.
        val menuItems = mutableListOf(
            BottomSheetMenuItem(
                activity, 0,
                activity.getString(R.string.fin_clip_contact_create_new_phone_contact), null
            ),
            BottomSheetMenuItem(
                activity, 1,
                activity.getString(R.string.fin_clip_contact_add_phone_contact_to_exist_contact), null
            ),
            BottomSheetMenuItem(
                activity, 2,
                activity.getString(R.string.fin_clip_contact_cancel), null
            )
        )

        BottomSheet.Builder(activity)
            .setMenuItems(menuItems)
            .setListener(object : BottomSheetListener {
                override fun onSheetShown(bottomSheet: BottomSheet, data: Any?) {}

                override fun onSheetItemSelected(bottomSheet: BottomSheet, menuItem: MenuItem, data: Any?) {
                    // Id 2, the cancel entry, matches no branch, so choosing it launches nothing.
                    when (menuItem.itemId) {
                        0 -> {
                            createNewContact(param, callback)
                        }
                        1 -> {
                            addToExistingContact(param, callback)
                        }
                    }
                }

                override fun onSheetDismissed(bottomSheet: BottomSheet, data: Any?, dismissEvent: Int) {}
            }).show()
    }

    private fun fillContactIntent(
        intent: Intent,
        param: JSONObject,
        callback: ICallback
    ): Boolean {
        // Shadows the field with a FinAppHomeActivity view so that mAppConfig can resolve the
        // photo path. If the host activity is another type, the cast throws ClassCastException,
        // which this method does not catch.
        val activity = activity as FinAppHomeActivity

        val contactData = arrayListOf<ContentValues>()
        // data is the key that ContactsContract.Intents.Insert.DATA names. The list is attached
        // empty here and filled below with one ContentValues row per field.
        intent.putParcelableArrayListExtra("data", contactData)

        //姓名
        val name = ContentValues()
        // Each row names its kind through MIMETYPE. Because optString turns every missing
        // parameter into an empty string, every row except the photo is added even when its fields
        // are absent.
        name.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)

        val firstName = param.optString("firstName")
        name.put(CommonDataKinds.StructuredName.GIVEN_NAME, firstName)

        val middleName = param.optString("middleName")
        name.put(CommonDataKinds.StructuredName.MIDDLE_NAME, middleName)

        val lastName = param.optString("lastName")
        name.put(CommonDataKinds.StructuredName.FAMILY_NAME, lastName)

        contactData.add(name)

        // name is the Insert.NAME display-name extra, and its order flips to family name first
        // when containsChinese is true for the joined string. Empty parts keep their spaces: first
        // A, empty middle and last B give "A  B" with two spaces, or "B  A" when reversed.
        if ("$firstName $middleName $lastName".containsChinese()) {
            intent.putExtra("name", "$lastName $middleName $firstName")
        } else {
            intent.putExtra("name", "$firstName $middleName $lastName")
        }

        //昵称
        val nickname = ContentValues()
        nickname.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
        nickname.put(CommonDataKinds.Nickname.NAME, param.optString("nickName"))
        contactData.add(nickname)

        //头像
        val photo = ContentValues()
        photo.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
        val path = param.optString("photoFilePath")
        // Turns the applet-side path into an absolute file path; a null result becomes an empty
        // path.
        var photoPath = activity.mAppConfig.getFinFileAbsolutePath(activity, path) ?: ""
        val file = File(photoPath)
        // The photo row is optional, so a missing file simply drops it. A file that exists but
        // can't be read ends the whole request with fail and returns false, so the caller starts
        // no activity.
        if (file.exists()) {
            try {
                photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, file.readBytes())
                contactData.add(photo)
            } catch (e: Throwable) {
                e.printStackTrace()
                callback.fail("photoFilePath can not be read")
                return false
            }
        }

        //备注
        val note = ContentValues()
        note.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Note.CONTENT_ITEM_TYPE)
        note.put(CommonDataKinds.Note.NOTE, param.optString("remark"))
        contactData.add(note)

        //手机号码
        val number = ContentValues()
        number.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        // The six phone rows from here on share Phone's MIME type and differ only by TYPE. Each
        // JSON number therefore lands under its own label: mobile, work fax, work, company main,
        // home fax and home.
        number.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE)
        number.put(CommonDataKinds.Phone.NUMBER, param.optString("mobilePhoneNumber"))
        contactData.add(number)

        //传真
        val fax = ContentValues()
        fax.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        fax.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_FAX_WORK)
        fax.put(CommonDataKinds.Phone.NUMBER, param.optString("workFaxNumber"))
        contactData.add(fax)

        //工作号码
        val workNumber = ContentValues()
        workNumber.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        workNumber.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_WORK)
        workNumber.put(CommonDataKinds.Phone.NUMBER, param.optString("workPhoneNumber"))
        contactData.add(workNumber)

        //总机
        val compNumber = ContentValues()
        compNumber.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        compNumber.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_COMPANY_MAIN)
        compNumber.put(CommonDataKinds.Phone.NUMBER, param.optString("hostNumber"))
        contactData.add(compNumber)

        //家庭传真
        val homeFax = ContentValues()
        homeFax.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        homeFax.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_FAX_HOME)
        homeFax.put(CommonDataKinds.Phone.NUMBER, param.optString("homeFaxNumber"))
        contactData.add(homeFax)

        //家庭电话
        val homeTel = ContentValues()
        homeTel.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
        homeTel.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_HOME)
        homeTel.put(CommonDataKinds.Phone.NUMBER, param.optString("homePhoneNumber"))
        contactData.add(homeTel)

        //微信号
        val imInfo = ContentValues()
        imInfo.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Im.CONTENT_ITEM_TYPE)
        // In the Im kind, DATA5 is the protocol, DATA6 the custom protocol label and DATA1 the
        // handle. The number is thus filed under a custom service named by the fin_clip_we_chat
        // string.
        imInfo.put(CommonDataKinds.Im.DATA5, CommonDataKinds.Im.PROTOCOL_CUSTOM)
        imInfo.put(CommonDataKinds.Im.DATA6, activity.getString(R.string.fin_clip_we_chat))
        imInfo.put(CommonDataKinds.Im.DATA1, param.optString("weChatNumber"))
        contactData.add(imInfo)

        //地址
        val address = ContentValues()
        address.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
        // Three postal rows follow, tagged other, work and home. Each stores the split fields plus
        // a FORMATTED_ADDRESS joining street, city, state, country and postal code with single
        // spaces. For example, street "1 Main", city "X", empty state, country "Y" and empty code
        // give "1 Main X  Y " with a double and a trailing space.
        address.put(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_OTHER)
        val addressCountry = param.optString("addressCountry")
        address.put(CommonDataKinds.StructuredPostal.COUNTRY, addressCountry)
        val addressState = param.optString("addressState")
        address.put(CommonDataKinds.StructuredPostal.REGION, addressState)
        val addressCity = param.optString("addressCity")
        address.put(CommonDataKinds.StructuredPostal.CITY, addressCity)
        val addressStreet = param.optString("addressStreet")
        address.put(CommonDataKinds.StructuredPostal.STREET, addressStreet)
        val addressPostalCode = param.optString("addressPostalCode")
        address.put(CommonDataKinds.StructuredPostal.POSTCODE, addressPostalCode)
        address.put(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
            "$addressStreet $addressCity $addressState $addressCountry $addressPostalCode")
        contactData.add(address)

        //公司地址
        val workAddress = ContentValues()
        workAddress.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
        workAddress.put(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK)
        val workAddressCountry = param.optString("workAddressCountry")
        workAddress.put(CommonDataKinds.StructuredPostal.COUNTRY, workAddressCountry)
        val workAddressState = param.optString("workAddressState")
        workAddress.put(CommonDataKinds.StructuredPostal.REGION, workAddressState)
        val workAddressCity = param.optString("workAddressCity")
        workAddress.put(CommonDataKinds.StructuredPostal.CITY, workAddressCity)
        val workAddressStreet = param.optString("workAddressStreet")
        workAddress.put(CommonDataKinds.StructuredPostal.STREET, workAddressStreet)
        val workAddressPostalCode = param.optString("workAddressPostalCode")
        workAddress.put(CommonDataKinds.StructuredPostal.POSTCODE, workAddressPostalCode)
        workAddress.put(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
            "$workAddressStreet $workAddressCity $workAddressState $workAddressCountry $workAddressPostalCode")
        contactData.add(workAddress)

        //家庭地址
        val homeAddress = ContentValues()
        homeAddress.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
        homeAddress.put(CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_HOME)
        val homeAddressCountry = param.optString("homeAddressCountry")
        homeAddress.put(CommonDataKinds.StructuredPostal.COUNTRY, homeAddressCountry)
        val homeAddressState = param.optString("homeAddressState")
        homeAddress.put(CommonDataKinds.StructuredPostal.REGION, homeAddressState)
        val homeAddressCity = param.optString("homeAddressCity")
        homeAddress.put(CommonDataKinds.StructuredPostal.CITY, homeAddressCity)
        val homeAddressStreet = param.optString("homeAddressStreet")
        homeAddress.put(CommonDataKinds.StructuredPostal.STREET, homeAddressStreet)
        val homeAddressPostalCode = param.optString("homeAddressPostalCode")
        homeAddress.put(CommonDataKinds.StructuredPostal.POSTCODE, homeAddressPostalCode)
        homeAddress.put(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
            "$homeAddressStreet $homeAddressCity $homeAddressState $homeAddressCountry $homeAddressPostalCode")
        contactData.add(homeAddress)

        //公司/职位
        val org = ContentValues()
        org.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
        // Company and job title go into one TYPE_WORK organization row, so either may be empty
        // while the other is kept.
        org.put(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK)
        org.put(CommonDataKinds.Organization.COMPANY, param.optString("organization"))
        org.put(CommonDataKinds.Organization.TITLE, param.optString("title"))
        contactData.add(org)

        //邮箱
        val email = ContentValues()
        email.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Email.CONTENT_ITEM_TYPE)
        email.put(CommonDataKinds.Email.ADDRESS, param.optString("email"))
        contactData.add(email)

        //网页
        val website = ContentValues()
        website.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        website.put(CommonDataKinds.Website.URL, param.optString("url"))
        contactData.add(website)

        // True unless the photo file can't be read, which has already been reported through fail.
        return true
    }

    /**
     * Registered on the main thread right after startActivity succeeds; the resume that follows
     * the contacts screen arrives later, so it is not missed.
     */
    private fun registerResumeCallback(callback: ICallback) {
        // The listener is registered on the Application, so it sees every activity in the process
        // and filters on the plugin's own activity below.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            // Set on the first matching resume, so onSuccess runs at most once for this listener
            // even if another resume reaches it.
            private var resumed = false

            override fun onActivityPaused(pausedActivity: Activity) {}

            override fun onActivityStarted(startedActivity: Activity) {
            }

            override fun onActivityDestroyed(destroyedActivity: Activity) {
            }

            override fun onActivitySaveInstanceState(savingActivity: Activity, outState: Bundle) {}

            override fun onActivityStopped(stoppedActivity: Activity) {
            }

            override fun onActivityCreated(createdActivity: Activity, savedInstanceState: Bundle?) {}

            override fun onActivityResumed(resumedActivity: Activity) {
                // Resumes of other activities are ignored. onSuccess carries an empty object and
                // means only that the host activity came back; nothing here checks whether the
                // contact was saved.
                if (resumedActivity == activity && !resumed) {
                    resumed = true
                    // Unregistering from inside the callback stops further events and drops the
                    // application's hold on this listener and its callback.
                    activity.application.unregisterActivityLifecycleCallbacks(this)
                    callback.onSuccess(JSONObject())
                }
            }
        })
    }
}
