/*
 * Turns a card's stored detail JSON into a compact result listing the available ticket and seat
 * types, each reduced to code, name and desc. The result goes into a Bundle with code SUCCESS and
 * the JSON text under "value". needUpdateCardDetail reports true when either list is missing or
 * empty. When the result was built from cache, a background thread re-queries the card detail over
 * RPC, saves it on success, and may clear the card on failure.
 */
package com.alipay.android.phone.inside.offlinecode.plugin.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.inside.log.api.LoggerFactory;
import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.offlinecode.model.CardData;
import com.alipay.android.phone.inside.offlinecode.rpc.model.ScardCenterRes;
import com.alipay.android.phone.inside.offlinecode.rpc.model.SeatType;
import com.alipay.android.phone.inside.offlinecode.rpc.model.TicketType;
import com.alipay.android.phone.inside.offlinecode.storage.CardDataStorage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * service: QueryTicket
 *
 */
public class QueryTicketService extends BusCardDataService {

    @Override
    protected Bundle processCardData(Context context, CardData cardData, JSONObject clientInfo, boolean fromCache) throws Exception{
        // The code is SUCCESS even when both lists are absent, in which case value is the empty
        // object "{}".
        Bundle bundle = new Bundle();
        bundle.putString("code", "SUCCESS");
        JSONObject jsonCardDetail = cardData.getJSONCardDetail();
        JSONArray availableTickets = jsonCardDetail.optJSONArray("availableTicket");  //交通车票
        JSONArray availableSeats =  jsonCardDetail.optJSONArray("availableSeat");  //座位

        JSONObject value = new JSONObject();
        // A missing or empty array leaves the key out of value entirely rather than writing an
        // empty array. For example, three ticket entries produce three objects in the same order.
        if(availableTickets != null && availableTickets.length() > 0) {
            JSONArray tickets = new JSONArray();
            for(int i = 0; i < availableTickets.length(); ++i) {
                // getJSONObject throws if an element is not an object, and that exception leaves
                // processCardData through its throws clause.
                TicketType ticketType = TicketType.parse(availableTickets.getJSONObject(i));
                JSONObject ticket = new JSONObject();
                ticket.put("code", ticketType.ticketTypeCode);
                ticket.put("name", ticketType.ticketTypeName);
                ticket.put("desc", ticketType.ticketTypeDesc);
                tickets.put(ticket);
            }
            value.put("availableTicket", tickets);
        }

        if(availableSeats != null && availableSeats.length() > 0) {
            JSONArray seats = new JSONArray();
            for(int i = 0; i < availableSeats.length(); ++i) {
                SeatType seatType = SeatType.parse(availableSeats.getJSONObject(i));
                JSONObject seat = new JSONObject();
                seat.put("code", seatType.seatClassCode);
                seat.put("name", seatType.seatClassName);
                seat.put("desc", seatType.seatClassDesc);
                seats.put(seat);
            }
            value.put("availableSeat", seats);
        }
        bundle.putString("value", value.toString());
        // Only a result built from the cached copy starts a background refresh. A result that
        // already came from the network does not refresh again.
        if (fromCache) {
            updateCardDetailAsync(cardData);
        }
        return bundle;
    }

    @Override
    protected boolean needUpdateCardDetail(CardData cardData) {
        JSONObject jsonObject = cardData.getJSONCardDetail();
        JSONArray tickets = jsonObject.optJSONArray("availableTicket");
        JSONArray seats = jsonObject.optJSONArray("availableSeat");
        // Both lists must be non-empty. A card with tickets but zero seats still counts as needing
        // an update.
        if(tickets == null || seats == null || seats.length() <= 0 || tickets.length() <= 0) {
            return true;
        }
        return false;
    }

    private void updateCardDetailAsync(final CardData cardData) {
        // The context is read on the calling thread and captured for use inside run.
        final Context context = getContext();
        LoggerFactory.d().a("buscode", BehaviorType.EVENT, "NeedUpdateCardDataAsync");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String cardType = cardData.getCardType();
                    String scardId = cardData.getCardNo();
                    // This blocking call runs on the new thread, so it does not hold up the
                    // returned result.
                    ScardCenterRes scardCenterRes = mRpcProvider.queryCardDetail(context, cardType, scardId);
                    if(TextUtils.equals(scardCenterRes.code, "SUCCESS")) {
                        LoggerFactory.d().a("buscode", BehaviorType.EVENT, "UpdateCardDetailAsyncResult").a("success");
                        // This mutates the same CardData object that was passed to processCardData
                        // before persisting it.
                        cardData.cardDetail = scardCenterRes.getResult();
                        CardDataStorage.getInstance().saveCardData(context, cardData);
                    } else {
                        LoggerFactory.d().a("buscode", BehaviorType.EVENT, "UpdateCardDetailAsyncResult").a("fail");
                        // A non-SUCCESS response clears the card only when isCleanCard says so;
                        // otherwise the stored data stays as it was.
                        if(scardCenterRes.isCleanCard())
                            clearCard(context, cardData);
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps any failure, including a null response, from
                    // escaping the worker thread.
                    LoggerFactory.e().a("buscode", "UpdateCardDetailAsyncEx", e);
                } finally {
                    LoggerFactory.b();
                }
            }
        }).start();
    }


}
