/*
 * Builds contact entries, one per phone number, from SysContact records, and compares lists of
 * such entries to find contacts that were added, need uploading or were deleted. The two
 * toPhoneBooks methods turn SysContact lists into entries. The list form can drop numbers found in
 * a blacklist string by way of containsWholeNumber. Every list-diff method matches entries by
 * phone number through mobileEqual, which uses the PhoneNumberUtil from CoreContext, so each diff
 * compares every pair of entries.
 */
package com.obvalin.teatalkavsdk.contacts;

import android.text.TextUtils;

import com.dalnetix.cinclient.entity.ContactDataItem;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.model.sync.SysContact;
import com.obvalin.teatalk.utils.PinyinUtils;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil.MatchType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

public class PhoneBookContact {
	public String mobile;
	public String name;
	public byte[] bytes;
	/**
	 * Index letter for sorting: an A–Z letter taken from the first character of name, else '#'.
	 */
	public char firstPY;
	public boolean isBlack;
	public long userId;

	public long contactId;
	
	public SysContact bytesOri;
	
	public PhoneBookContact(){
		
	}
	
	public PhoneBookContact(long contactId, String mobile, String name, byte[] bytes, boolean isBlack, SysContact bytesOri) {
		this.contactId = contactId;
		this.mobile = mobile;
		this.name = name;
		this.bytes = bytes;
		this.isBlack = isBlack;
		this.bytesOri = bytesOri;
		// Only the first character of name goes through PinyinUtils; the result is upper-cased in
		// the root locale and cut to one character. Anything outside A–Z, such as a digit, gives
		// '#', and so does a null or empty name.
		if (!TextUtils.isEmpty(name)) {
			String firstPYStr = PinyinUtils.getPingYin(
					name.substring(0, 1)).toUpperCase(Locale.ROOT)
					.substring(0, 1);
			if (firstPYStr.matches("[A-Z]")) {
				firstPY = firstPYStr.charAt(0);
			} else {
				firstPY = '#';
			}
		}
		else{
			firstPY = '#';
		}
	}
	
	/**
	 * Two numbers count as equal on EXACT_MATCH, NSN_MATCH or SHORT_NSN_MATCH from libphonenumber,
	 * so the same number written with and without a country code can match. NO_MATCH and
	 * NOT_A_NUMBER give false.
	 */
	public boolean mobileEqual(PhoneBookContact oth){
		PhoneNumberUtil pnu = CoreContext.getInstance().getPhoneNumberUtil();
		MatchType match_type = pnu.isNumberMatch(mobile, oth.mobile);
		if (match_type == MatchType.NSN_MATCH || match_type == MatchType.EXACT_MATCH || match_type == MatchType.SHORT_NSN_MATCH){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Null and empty names count as equal to each other, and an empty name never equals a
	 * non-empty one. Otherwise the comparison is exact and case-sensitive.
	 */
	public boolean nameEqual(PhoneBookContact oth){
		boolean isEmpty1 = TextUtils.isEmpty(name);
		boolean isEmpty2 = TextUtils.isEmpty(oth.name);
		if (!(isEmpty1) && !(isEmpty2)){
			return name.equals(oth.name);
		}
		else if (isEmpty1 && isEmpty2){
			return true;
		}
		return false;
	}
	
	/**
	 * The map is keyed by contact id, so a contact with several numbers keeps only the entry for
	 * its last number in getPhoneList order. Contacts with a null phone list are left out.
	 */
	public static Map<Long, PhoneBookContact> toPhoneBooks(LinkedList<SysContact> listContacts) {
		Map<Long, PhoneBookContact> map = new HashMap<>();
		for (SysContact sysContact : listContacts) {
			long cotactId = sysContact.getContactId();
			if(sysContact.getPhoneList() != null) {
				for (ContactDataItem contactDataItem : sysContact.getPhoneList()) {
					PhoneBookContact phoneBook = new PhoneBookContact(cotactId,
							contactDataItem.getData(), sysContact.getName(),
							null, false, sysContact);
					map.put(cotactId, phoneBook);
				}
			}
		}
		return map;
	}
	
	/**
	 * Unlike the map form, each number of a contact becomes its own entry, in input order.
	 */
	public static ArrayList<PhoneBookContact> toPhoneBooks(LinkedList<SysContact> listContacts, String black_mobiles) {
		ArrayList<PhoneBookContact> result = new ArrayList<>();
		for (SysContact sysContact : listContacts) {
			long cotactId = sysContact.getContactId();
			if(sysContact.getPhoneList() != null) {
				for (ContactDataItem contactDataItem : sysContact.getPhoneList()) {
					if (!TextUtils.isEmpty(black_mobiles)) {
						// The number must appear whole in black_mobiles, not run on into other
						// digits, so "1234" is not skipped when black_mobiles holds "01234567".
						if (containsWholeNumber(black_mobiles, contactDataItem.getData())) {
							continue;
						}
					}
					PhoneBookContact phoneBook = new PhoneBookContact(cotactId,
							contactDataItem.getData(), sysContact.getName(),
							null, false, sysContact);
					result.add(phoneBook);
				}
			}
			else{
				PhoneBookContact phoneBook = new PhoneBookContact(cotactId,
						null, sysContact.getName(), null, false, sysContact);
			}
		}
		return result;
	}
	
	/**
	 * Example: with list "01234567,1234" and number "1234", the first hit at index 1 follows the
	 * digit '0' and is rejected. The search resumes at index 2 and finds index 9, which follows
	 * ',' and reaches the end, so the result is true. A '+' next to a hit also rejects it, so
	 * "+1234" does not count as holding "1234".
	 */
	private static boolean containsWholeNumber(String list, String number) {
		if (TextUtils.isEmpty(number)) {
			return list.contains(number);
		}
		int from = list.indexOf(number);
		while (from >= 0) {
			int end = from + number.length();
			boolean startOk = from == 0 || !(Character.isDigit(list.charAt(from - 1)) || list.charAt(from - 1) == '+');
			boolean endOk = end == list.length() || !(Character.isDigit(list.charAt(end)) || list.charAt(end) == '+');
			if (startOk && endOk) {
				return true;
			}
			from = list.indexOf(number, from + 1);
		}
		return false;
	}
	
	// 取addBooks中有而localBooks中没有的联系人
	public static ArrayList<PhoneBookContact> addedBooks(ArrayList<PhoneBookContact> localBooks,ArrayList<PhoneBookContact> addBooks){
		ArrayList<PhoneBookContact> result = new ArrayList<>();
		int add_size = addBooks.size();
		int local_size = localBooks.size();
		for (int i = 0;i < add_size;i++){
			PhoneBookContact pb_add = addBooks.get(i);
			int x = 0;
			for (x = 0;x < local_size;x++){
				PhoneBookContact pb_local = localBooks.get(x);
				if (pb_local.mobileEqual(pb_add)){
					break;
				}
			}
			// x reaches local_size only when the scan ran out without a match.
			if (x == local_size){
				result.add(pb_add);
			}
		}
		return result;
	}
	
	/*
	 * 取addBooks中在localBooks里没有号码相同且userId>0的联系人
	 */
	public static ArrayList<PhoneBookContact> needUploadBooks(ArrayList<PhoneBookContact> localBooks,ArrayList<PhoneBookContact> addBooks){
		ArrayList<PhoneBookContact> result = new ArrayList<>();
		int add_size = addBooks.size();
		int local_size = localBooks.size();
		for (int i = 0;i < add_size;i++){
			PhoneBookContact pb_add = addBooks.get(i);
			int x = 0;
			for (x = 0;x < local_size;x++){
				PhoneBookContact pb_local = localBooks.get(x);
				// A local match stops the entry only when that local entry has a userId above 0.
				// For example, a local match with userId 0 still lets the entry into the result.
				if (pb_local.mobileEqual(pb_add) && pb_local.userId > 0){
					break;
				}
			}
			if (x == local_size){
				result.add(pb_add);
			}
		}
		return result;
	}

	/*
	 * 取被删除的好友
	 * 检查localBooks中每一个有名字的好友，号码不在allBooks中的即是要删除的结果，
	 * 但在ignor_books中存在的话就不删除
	 */
	public static ArrayList<PhoneBookContact> delectedBooks(ArrayList<PhoneBookContact> localBooks,ArrayList<PhoneBookContact> allBooks,ArrayList<PhoneBookContact> ignor_books){
		ArrayList<PhoneBookContact> result = new ArrayList<>();
		int add_size = allBooks.size();
		int local_size = localBooks.size();
		for (int i = 0;i < local_size;i++){
			PhoneBookContact pb_local = localBooks.get(i);
			boolean is_valid = false;
			// Entries without a name are never checked and never returned.
			if (!TextUtils.isEmpty(pb_local.name) && !(TextUtils.isEmpty(pb_local.name))){
				for (int x = 0;x < add_size;x++){
					PhoneBookContact pb_add = allBooks.get(x);
					if (pb_local.mobileEqual(pb_add)){
						is_valid = true;
						break;
					}
				}
			}
			if (!is_valid && !TextUtils.isEmpty(pb_local.name) && !(TextUtils.isEmpty(pb_local.name))){// Don't save null name contact
				result.add(pb_local);
			}
		}
		
		// Walking result from its end keeps the remaining indexes valid while removing, and one
		// ignored number can remove several result entries.
		for (int i = 0;i < ignor_books.size();i++){
			PhoneBookContact pb_local = ignor_books.get(i);
			for (int x = result.size() - 1;x >= 0;x--){
				PhoneBookContact pb_result = result.get(x);
				if (pb_result.mobileEqual(pb_local)){
					result.remove(x);
				}
			}
		}
		return result;	
	}
}
