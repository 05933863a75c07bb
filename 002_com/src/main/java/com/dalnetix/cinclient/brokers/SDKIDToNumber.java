package com.dalnetix.cinclient.brokers;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.dalnetix.util.CinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts phone numbers to user ids and back, CIN method 82. The request lists numbers
 * (headers 11, event NUMBER_TO_ID) or ids (headers 18, event ID_TO_NUMBER); the answer has one
 * body per pair (header 11 number, 18 id).
 */
public class SDKIDToNumber extends BaseBroker {

    public static final long NUMBER_TO_ID_EVENT = 1L;
    public static final long ID_TO_NUMBER_EVENT = 2L;

    public interface SDKIDToNumberResponse {
        void on_response_num_to_ids(String[] numberList, long[] idList);

        void on_response_failed(List<String> phoneList, List<Long> idList, String error);
    }

    private SDKIDToNumberResponse mResponse;

    public void request(CinRequest request, SDKIDToNumberResponse response) {
        mResponse = response;
        sendRequest(request);
    }

    @Override
    public void onResponseOk(CinTransaction tran, CinResponse resp) {
        if (mResponse == null) {
            return;
        }
        List<String> numbers = new ArrayList<String>();
        List<Long> ids = new ArrayList<Long>();
        for (CinBody body : resp.getBodys()) {
            CinMessage m = CinHelper.parseMsgFromBody(body);
            numbers.add(getString(m, (byte) 11));
            ids.add(getLong(m, (byte) 18));
        }
        long[] idArray = new long[ids.size()];
        for (int i = 0; i < idArray.length; i++) {
            idArray[i] = ids.get(i);
        }
        mResponse.on_response_num_to_ids(numbers.toArray(new String[0]), idArray);
    }

    @Override
    public void onRespNotOk(byte failedType, CinTransaction tran) {
        if (mResponse == null) {
            return;
        }
        List<String> numbers = new ArrayList<String>();
        List<Long> ids = new ArrayList<Long>();
        for (CinHeader h : tran.request().getHeaders((byte) 11)) {
            numbers.add(h.getString());
        }
        for (CinHeader h : tran.request().getHeaders((byte) 18)) {
            ids.add(h.getInt64());
        }
        String err = getErrMsg(tran);
        mResponse.on_response_failed(numbers, ids, err != null ? err : "failed " + (failedType & 0xFF));
    }
}
