/*
 * Builds the KYZ002 request from card, terminal, shop, currency and optional identity fields. The
 * constructor fixes the URL to the MBS host plus the configured bank path. overrideParams and
 * setParam follow the same pattern as the other MBS requests. The header hook adds a fixed
 * BRANCHID after the parent has filled the header map.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

public class MbsKYZ002Request extends MbsRequest<MbsKYZ002Response> {
	@TransactionRequest.Parameter
    public String txCode = "KYZ002";
	@TransactionRequest.Parameter
	public String INM_CHANNEL_ID = "";

	@TransactionRequest.Parameter
	public String CRD_NO = "";
	@TransactionRequest.Parameter
	public String SHOPTYP = "";
	@TransactionRequest.Parameter
	public String ISO_SERINPORT = "";
	@TransactionRequest.Parameter
	public String ISO_SERCOND_C = "";
	@TransactionRequest.Parameter
	public String ATM_POS_TER_NO = "";
	@TransactionRequest.Parameter
	public String SHOP_NO = "";
	@TransactionRequest.Parameter
	public String ISO_ADDIDATA_C = "";
	@TransactionRequest.Parameter
	public String CcyCd = "";
	@TransactionRequest.Parameter
	public String IC_PRIVATE = "";
	@TransactionRequest.Parameter
	public String ISO_CARDINFO_C = "";
	/**
	 * Crdt_No and the three fields after it are marked notNull = false; txCode and the eleven
	 * fields above carry no checker annotation.
	 */
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Crdt_No = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Crdt_TpCd = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String CUST_NAME = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String MBTELNO = "";


	HashMap<String, String> param ;
	
	public MbsKYZ002Request() {
		super(MbsKYZ002Response.class);
		init();
	}

	private void init() {
		setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
	}

	@Override
	protected void overrideParams() {
		if (param!=null){
			// Entries of param, when the field is set, replace any values under the same keys in
			// sameLvlJsonValue.
			sameLvlJsonValue.putAll(param);
		}
	}

    public void setParam(HashMap<String, String> param) {
        addTransParams(param);
    }
    @Override
    protected void addTransParams(Map<String, String> params) {
		super.addTransParams(params);
	}

	@Override
	protected void updateParamterHeader(Map<String, String> params) {
		super.updateParamterHeader(params);
		// This runs after the parent has filled params, so it replaces any BRANCHID the parent
		// wrote; for example, a parent-set value ends up as 110000000.
		params.put("BRANCHID", "110000000");
	}
}
