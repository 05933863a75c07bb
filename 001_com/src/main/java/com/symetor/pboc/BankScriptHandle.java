/*
 * Runs an issuer bank script on the card. The hex script is parsed as BER-TLV, and every tag and
 * value found goes into the shared Tag_Set map. The values of tag 86 are sent one by one through
 * PBOC.RunScript. Each reply's status decides success or failure; a failure sets a TVR bit chosen
 * by currentScriptType. Once the run ends or throws, dealResult and commandSeq are turned into a
 * result code, which is stored as "script" and DF31 in Tag_Set.
 */
package com.symetor.pboc;

import Log.BTCLogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankScriptHandle {
	PBOC pboc = null;

	/**
	 * "71" or "72" picks which TVR bit is set on failure (byte 5, bit 6 or 5); any other value
	 * sets none.
	 */
	public String currentScriptType = "";

	/**
	 * Outcome for getRetData: 0 when the first command throws (and the starting value), 1 when a
	 * later command throws or any command returns a bad status, 2 when a command succeeds.
	 */
	int dealResult = 0;
	/**
	 * One-based number of the command last sent; stays 0 if the script had no commands.
	 */
	int commandSeq = 0;
	String scriptIdentify = "";
	/**
	 * Replaced by the map passed to the constructor, so every put and TVR/TSI update below lands
	 * in the caller's map.
	 */
	protected Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

	public BankScriptHandle(PBOC value, Map<String, TagLengthValue> tlvObject) {
		pboc = value;
		Tag_Set = tlvObject;
	}

	/**
	 * Runs the script and always stores the result code under "script", even when a command
	 * throws. The exception is rethrown after storing, and only a run that doesn't throw sets the
	 * TSI bit.
	 */
	public String performBankScriptHandle(String BankScript) throws Exception  {

		try {
			runScript(BankScript);
		} catch (Exception e) {
			String retData = getRetData();
			BTCLogManager.logI("BankScriptHandle,performBankScriptHandle,retData="+ retData);
			Tag_Set.put("script", new TagLengthValue("05", retData, "b"));
			throw e;
		}

		// TSI byte 1, bit 3 is set after the run finishes without throwing, even if a command
		// returned a failing status.
		UpdateOperateResult.updateTSI(Tag_Set, 1, 3);

			String retData = getRetData();
		BTCLogManager.logI("BankScriptHandle,performBankScriptHandle,retData="+ retData);

		Tag_Set.put("script", new TagLengthValue("05", retData, "b"));
		return retData;
	}

	private String runScript(String scirpt) throws Exception {
		String ret = "0000";// 无异常
		ArrayList<String> commandlist = new ArrayList<String>();
		commandlist = parseBankScript(scirpt);

		for (int i = 0; i < commandlist.size(); i++) {
			commandSeq = i + 1;
			try {
				
				String response = pboc.RunScript(commandlist.get(i));
				
				// Takes the first byte of the two-byte status word at the end of the reply. For
				// example, "6A829000" gives "90". A reply shorter than four characters throws here
				// and lands in the catch below.
				String sw = response.substring(response.length() - 4,
						response.length() - 2);

				// 脚本执行成功
				if (sw.equals("90") || sw.equals("62") || sw.equals("63")) {
					
					// Success for this command; the loop goes on to the next one, so dealResult
					// stays 2 only if every command passes.
					dealResult = 2;
					continue;
				} else {
					if (currentScriptType.equals("71")) {
						UpdateOperateResult.updateTVR(Tag_Set, 5, 6);
					} else if (currentScriptType.equals("72")) {
						UpdateOperateResult.updateTVR(Tag_Set, 5, 5);
					}
					dealResult = 1;
					ret = "1001";
					// The first failing status stops the run; the commands after it are not sent.
					break;
				}

			} catch (Exception cae) {
				if (currentScriptType.equals("71")) {
					UpdateOperateResult.updateTVR(Tag_Set, 5, 6);
				} else if (currentScriptType.equals("72")) {
					UpdateOperateResult.updateTVR(Tag_Set, 5, 5);
				}
				// A throw on the first command counts as outcome 0; on any later command it counts
				// as outcome 1, with commandSeq naming that command.
				if(i == 0){
					dealResult = 0;
				}else{
					dealResult = 1;
				}
				throw cae;
			}
		}
		return ret;
	}

	/**
	 * Walks the hex string TLV by TLV until index reaches its length. A first byte whose low five
	 * bits are all ones starts a two-byte tag: "9F" is 10011111, so "9F18" is read. "86" is
	 * 10000110, so it is a one-byte tag. A length byte flagged with 1 by getDesignateCharactor
	 * uses its low seven bits as the count of following length bytes: "81" then "20" means 32
	 * bytes, or 64 hex characters. Only one-byte tag 86 values are collected as commands. The
	 * index then skips the whole value, so values nested inside it are not parsed.
	 */
	private ArrayList<String> parseBankScript(String script) {
		ArrayList<String> apdulist = new ArrayList<String>();
		String temptag = "", templength = "",tempvalue="";
		int tagLength =0 ,valueLength =0;
		// An empty script yields no commands, so runScript sends nothing and the result code
		// becomes "00" plus 9F18.
		if(script.equals("")){
		return apdulist;
		}
		String indexhex = script.substring(0, 2);
		int index = 0;
		while (indexhex != null) {
			// The loop ends only here, when index lands exactly on the script's end; indexhex
			// never becomes null.
			if (index == script.length()) {
				break;
			}
			temptag = script.substring(index, index + 2);
			if(CommonHandle.getBinaryStringFromHex(temptag).subSequence(3, 8).equals("11111")){//tag长度大于1字节
				temptag = script.substring(index + 0, index + 4);
				templength = script.substring(index + 4, index + 6);
				if(CommonHandle.getDesignateCharactor(templength, 1, 8) == 1){//长度字段多于1字节
					valueLength = Integer.valueOf(CommonHandle.getBinaryStringFromHex(templength).substring(1, 8),2);
					templength = script.substring(index+6, index+6+2*valueLength);
					tagLength = Integer.valueOf(templength,16);
					tempvalue = script.substring(index+6+valueLength*2, index+6+valueLength*2+tagLength*2);
					Tag_Set.put(temptag,new TagLengthValue(templength,tempvalue,""));
					BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=["+temptag+"],value=["+tempvalue+"]");
					if(temptag.equals("86")){
						apdulist.add(tempvalue);
					}
					index = index+6+valueLength*2+tagLength*2;
				}else if(CommonHandle.getDesignateCharactor(templength, 1, 8) == 0){
					tagLength = Integer.valueOf(templength,16);
					tempvalue = script.substring(index+6, index+6+tagLength*2);
					Tag_Set.put(temptag,new TagLengthValue(templength,tempvalue,""));
					BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=["+temptag+"],value=["+tempvalue+"]");
					if(temptag.equals("86")){
						apdulist.add(tempvalue);
					}
					index = index+6+tagLength*2;
				}
			}else{//tag长度为1字节
				index +=2;
				templength = script.substring(index, index + 2);
				if(CommonHandle.getDesignateCharactor(templength, 1, 8) == 1){//长度字段多于1字节
					valueLength = Integer.valueOf(CommonHandle.getBinaryStringFromHex(templength).substring(1, 8),2);
					templength = script.substring(index+2, index+2+2*valueLength);
					tagLength = Integer.valueOf(templength,16);
					tempvalue = script.substring(index+2+valueLength*2, index+2+valueLength*2+tagLength*2);
					Tag_Set.put(temptag,new TagLengthValue(templength,tempvalue,""));
					BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=["+temptag+"],value=["+tempvalue+"]");
					if(temptag.equals("86")){
						apdulist.add(tempvalue);
					}
					index = index+2+valueLength*2+tagLength*2;
				}else if(CommonHandle.getDesignateCharactor(templength, 1, 8) == 0){
					tagLength = Integer.valueOf(templength,16);
					tempvalue = script.substring(index+2, index+2+tagLength*2);
					Tag_Set.put(temptag,new TagLengthValue(templength,tempvalue,""));
					BTCLogManager.logI("bankscriptshandle,parseBankScript,tag=["+temptag+"],value=["+tempvalue+"]");
					if(temptag.equals("86")){
						apdulist.add(tempvalue);
					}
					index = index+2+tagLength*2;
				}
			}
			
		}
		
		return apdulist;
	}

	/**
	 * Builds the result code: 0, 1 or 2 for the outcome, then the failing command number as one
	 * hex digit (1 to E), F from 15 up, or 0 if not failed, then the 9F18 value. Failure at command 3 gives
	 * "13" plus 9F18. The code is also stored as DF31.
	 */
	private String getRetData() {
		String ret = "";
		switch (dealResult) {
		case 0:
			ret += "0";
			// 执行异常
			break;
		case 1:
			ret += "1";// 脚本执行失败
			break;
		case 2:
			ret += "2";// 脚本执行成功
			break;
		default:
			break;
		}

		// Outcomes 0 and 2 always get command digit 0, whatever commandSeq holds.
		if (dealResult == 1) {
			if (commandSeq < 15 && commandSeq >= 1) {
				ret += Integer.toHexString(commandSeq).toUpperCase();
			} else if (Integer.valueOf(commandSeq) >= 15) {
				ret += "F";
			}
		} else {
			ret += "0";
		}

		// The result code ends with the 9F18 value looked up in Tag_Set; the parser may have
		// placed it there.
		ret += CommonHandle.getTagValue("9F18", Tag_Set);
		Tag_Set.put("DF31", new TagLengthValue("05", ret, "n5"));

		return ret;
	}

}
