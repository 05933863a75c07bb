/*
 * Builds the KYZ001 request. Its annotated public fields carry the transaction code, the customer
 * and credential values, source-system identifiers and a tenancy id, and the constructor fixes the
 * target URL at creation. overrideParams can add the param field's entries to sameLvlJsonValue.
 * setParam forwards a map to addTransParams, which only delegates to the parent.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

public class MbsKYZ001Request extends MbsRequest<MbsKYZ001Response> {
	@TransactionRequest.Parameter
    public String txCode = "KYZ001";
	/**
	 * Cst_Id_MtdCd has no ParameterChecker annotation, and neither do txCode and MULTI_TENANCY_ID;
	 * the eleven fields between them are all marked notNull = false.
	 */
	@TransactionRequest.Parameter
	public String Cst_Id_MtdCd = "";

	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Id_Crdt_TpCd = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Id_Crdt_No = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Id_Idv_Lgl_Nm = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String SrcSys_Cst_ID = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Src_Inf_Stm_Cd = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String SrcSys_AR_ID = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String BsPD_ECD = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Cst_ID = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Blgc_Ftr_TpCd = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Rcgz_TpCd = "";
	@TransactionRequest.Parameter
	@TransactionRequest.ParameterChecker(notNull = false)
	public String Dsc = "";
	@TransactionRequest.Parameter
	public String MULTI_TENANCY_ID = "";

	HashMap<String, String> param ;
	
	public MbsKYZ001Request() {
		super(MbsKYZ001Response.class);
		init();
	}

	private void init() {
		// The URL is set once, here: the MBS host string joined directly with the configured bank
		// URL path, with no separator added between them.
		setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
	}

	@Override
	protected void overrideParams() {
		// Keys already in sameLvlJsonValue that also appear in param take the value from param.
		if (param!=null){
			sameLvlJsonValue.putAll(param);
		}
	}

    public void setParam(HashMap<String, String> param) {
        // The map goes straight to addTransParams, and this class's override of that method only
        // delegates to the parent.
        addTransParams(param);
    }
    @Override
    protected void addTransParams(Map<String, String> params) {
		super.addTransParams(params);
	}

}
