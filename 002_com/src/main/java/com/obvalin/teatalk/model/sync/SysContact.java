/*
 * Holds one address-book contact as a BaseSyncContact plus a separate phone list and an md5Key
 * string, and converts it to and from a CinMessage. toCinMessage and getBodyForUpload build a
 * header from name, nick name and birthday, then append bodies for the phones, other lists and
 * note. parseFromMsg hands a message to ContactParseUtil with this object as the listener, and the
 * two callbacks write the parsed values back into the same fields. compareTo orders contacts by
 * name, then by first phone item, and isEmpty reports whether any field holds data.
 */
package com.obvalin.teatalk.model.sync;

import android.text.TextUtils;

import com.dalnetix.cinclient.ContactParseUtil;
import com.dalnetix.cinclient.entity.BaseSyncContact;
import com.dalnetix.cinclient.entity.ContactDataItem;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SysContact implements ContactParseUtil.ContactParseListener,Comparable<SysContact> {

    private BaseSyncContact commonData;
    private List<ContactDataItem> phoneList;
    private String md5Key;
    public long getContactId() {
        return commonData == null ? 0l : commonData.getContactId();
    }

    public String getNote() {
        return commonData == null ? null : commonData.getNote();
    }

    public String getName() {
        return commonData == null ? null : commonData.getName();
    }

    public String getNickName() {
        return commonData == null ? null : commonData.getNickName();
    }

    public String getBirthday() {
        return commonData == null ? null : commonData.getBirthday();
    }

    public List<ContactDataItem> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<ContactDataItem> phoneList) {
        this.phoneList = phoneList;
    }

    public List<ContactDataItem> getEmailList() {
        return commonData == null ? null : commonData.getEmailList();
    }

    public List<ContactDataItem> getAddressList() {
        return commonData == null ? null : commonData.getAddressList();
    }

    public List<ContactDataItem> getCompanyList() {
        return commonData == null ? null : commonData.getCompanyList();
    }

    public BaseSyncContact getCommonData() {
        return commonData;
    }

    public void setCommonData(BaseSyncContact commonData) {
        this.commonData = commonData;
    }

    /**
     * Starts with an empty phone list and an empty BaseSyncContact so toCinMessage and compareTo
     * can read them at once; the getters still guard against null because setCommonData accepts
     * null.
     */
    public SysContact() {
        super();
        phoneList = new ArrayList<ContactDataItem>();
        commonData = new BaseSyncContact();
    }

    public byte[] getBodyForUpload() {
        CinMessage cm = toCinMessage();
        return cm.toBytes();
    }

    public CinMessage toCinMessage() {
        // The header takes name, nick name and birthday in this order; onParseHeaderOk stores its
        // second and third arguments into nick name and birthday, mirroring this order on the way
        // back.
        CinMessage cm = ContactParseUtil.getMessage(commonData.getName(),
                commonData.getNickName(), commonData.getBirthday(), false);
        if (phoneList != null) {
            // Sorting works in place on the held lists, so a caller's list is reordered too, and
            // the same items always produce bodies in the same order. The phone body is appended
            // whenever the list is non-null, even if it is empty, while the email, address and
            // company bodies need at least one item.
            Collections.sort(phoneList);
            cm.addBody(ContactParseUtil.appendBodys(
                    1, phoneList));
        }
        if (commonData != null) {
            if (commonData.getEmailList() != null
                    && commonData.getEmailList().size() > 0) {
                Collections.sort(commonData.getEmailList());
                cm.addBody(ContactParseUtil.appendBodys(
                        2,
                        commonData.getEmailList()));
            }
            // Bodies are added in the order phones, emails, addresses, companies, each with the
            // key written beside it here.
            if (commonData.getAddressList() != null
                    && commonData.getAddressList().size() > 0) {
                Collections.sort(commonData.getAddressList());
                cm.addBody(ContactParseUtil.appendBodys(
                        4,
                        commonData.getAddressList()));
            }
            if (commonData.getCompanyList() != null
                    && commonData.getCompanyList().size() > 0) {
                Collections.sort(commonData.getCompanyList());
                cm.addBody(ContactParseUtil.appendBodys(
                        3,
                        commonData.getCompanyList()));
            }
        }
        // The note goes last and only when it has text.
        if (!TextUtils.isEmpty(commonData.getNote())) {
            cm.addBody(ContactParseUtil.appendNote(commonData.getNote()));
        }
        return cm;
    }

    public String getMd5Key() {
        return md5Key;
    }

    public void setMd5Key(String md5Key) {
        this.md5Key = md5Key;
    }

    /**
     * Passes this object as the ContactParseListener; parsed values reach the fields only through
     * onParseHeaderOk and onParseBodyOk below.
     */
    public void parseFromMsg(CinMessage cc) {
        ContactParseUtil.parse(cc, this);
    }

    @Override
    public void onParseHeaderOk(String displayName, String sortString,
            String profilePhotoURL, boolean deleteFlag) {
        commonData.setName(displayName);
        commonData.setNickName(sortString);
        commonData.setBirthday(profilePhotoURL);
    }

    @Override
    public void onParseBodyOk(List<ContactDataItem> phoneList,
            List<ContactDataItem> emailList,
            List<ContactDataItem> homeAddressList,
            List<ContactDataItem> companyList, String note) {
        // Each list is replaced wholesale by the parsed one, so items set earlier are dropped
        // rather than merged.
        setPhoneList(phoneList);

        commonData.setEmailList(emailList);
        commonData.setAddressList(homeAddressList);
        commonData.setCompanyList(companyList);

        commonData.setNote(note);
    }

    @Override
    public int compareTo(SysContact another) {
        // Empty names sort after named ones: "" against "Ann" gives 1, "Ann" against "" gives -1,
        // and two empty names give 0 without looking at phones.
        if(TextUtils.isEmpty(commonData.getName()))
            return TextUtils.isEmpty(another.commonData.getName()) ? 0 : 1;
        if(TextUtils.isEmpty(another.commonData.getName()))
            return -1;
        int ret = commonData.getName().compareTo(another.commonData.getName());
        // Equal names fall back to the first phone item of each list as it currently stands, with
        // an empty phone list sorting last.
        if(ret == 0)
        {
            if(phoneList.isEmpty())
                return another.phoneList.isEmpty() ? 0 : 1;
            if(another.phoneList.isEmpty())
                return -1;
            ret = phoneList.get(0).compareTo(another.phoneList.get(0));
        }
        return ret;
    }

    /**
     * Returns false at the first field holding data, checking name, phones, nick name, birthday,
     * note, addresses, emails and companies in that order; true only when all are empty.
     */
    public boolean isEmpty() {
        String name = getName();
        if(!TextUtils.isEmpty(name)) return false;
        
        List<ContactDataItem> phoneList = getPhoneList();
        if(phoneList != null && !phoneList.isEmpty()){
            return false;
        }
        
        String nickName = getNickName();
        if(!TextUtils.isEmpty(nickName)) return false;
        
        String birthday = getBirthday();
        if(!TextUtils.isEmpty(birthday)) return false;
        
        String note = getNote();
        if(!TextUtils.isEmpty(note)) return false;
        
        List<ContactDataItem> addressList = getAddressList();
        if(!addressList.isEmpty()) return false;
        
        List<ContactDataItem> emailList = getEmailList();
        if(!emailList.isEmpty()) return false;
        
        List<ContactDataItem> companyList = getCompanyList();
        if(!companyList.isEmpty()) return false;
        
        return true;
    }
    
    @Override
    public String toString() {
        // Shows only the first phone item's data, or an empty string when there are no phones.
        return "name:"+(commonData != null?commonData.getName():"null") +"--mobile:"+(phoneList != null && phoneList.size()>0?phoneList.get(0).getData():"");
    }
    
}
