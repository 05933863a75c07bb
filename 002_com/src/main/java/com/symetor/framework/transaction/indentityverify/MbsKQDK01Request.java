/*
 * Builds the KQDK01 request. Annotated public fields carry the transaction code, POSITION and
 * USER_ID, and the constructor points the request at the MBS host joined with the configured bank
 * URL path. setParam passes extra string maps to the parent's parameter handling.
 */
package com.symetor.framework.transaction.indentityverify;

import com.symetor.framework.config.CcbAddress;
import com.symetor.framework.transaction.MbsRequest;
import com.symetor.framework.transaction.TransactionRequest;

import java.util.HashMap;
import java.util.Map;

public class MbsKQDK01Request extends MbsRequest<MbsKQDK01Response> {
	@TransactionRequest.Parameter
	public String txCode = "KQDK01";
	@TransactionRequest.Parameter
	public String POSITION = "";

	@TransactionRequest.Parameter
	public String USER_ID = "";


	HashMap<String, String> param ;
	
	public MbsKQDK01Request() {
		super(MbsKQDK01Response.class);
		init();
	}

	private void init() {
		setUrl(CcbAddress.getHOST_MBS() + CcbAddress.getString(CcbAddress.MBSBANKURL));
	}

	@Override
	protected void overrideParams() {
		// Entries of the param field are added to sameLvlJsonValue only when the field is
		// non-null; setParam does not assign this field.
		if (param!=null){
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

}
