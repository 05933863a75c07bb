/*
 * Maps outer IDs to user IDs through RequestManager requests. The single lookup reads one long
 * from the reply Bundle. The batch lookup sends every ID as its own string header, and the private
 * overload turns each response body of the form key:number into a HashMap that travels back in a
 * Bundle under "result". Two Flow actions let a larger list reach the batch lookup as lists and
 * merge the partial maps. GetMultiIdsAction counts requests in flight and completes only after
 * upstream input has ended and that count is back to zero. MultiResultAction then emits the merged
 * map once.
 */
package com.obvalin.teatalkavsdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.database.dao.UserAccountDAO;
import com.obvalin.teatalk.flow.BaseAction;
import com.obvalin.teatalk.flow.Flow;
import com.obvalin.teatalk.flow.ToListAction;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkInterfaceServer {
    /**
     * 通过外部id获取用户id
     * @param outerId
     * @param callBack
     */
    public static void getUserIdByOuterId(final String outerId, final CakeCallback.ICallBack<Long> callBack) {
        // With no callback the method returns before any request is built, so nothing is sent.
        if (callBack == null) {
            return;
        }
        RequestManager.Request request = new RequestManager.Builder().setMethod((byte) 0x55)
                .setEvent(RequestManager.Event.E0xEE).addHeader((byte) 23, outerId)
                .addHeader((byte) 32, UserAccountDAO.getChannelID())
                .build();
        request.simpleRequestWithLongResult((byte) 18, new IRequestResultInterface.Stub() {

            @Override
            public void onResult(int error, Bundle bundle) throws RemoteException {
                // A nonzero error and a missing bundle both reach onError with an empty message;
                // otherwise the long stored under "result" is passed on.
                if (error == 0 && bundle != null) {
                    callBack.onSuccess(bundle.getLong("result"));
                } else {
                    callBack.onError(error, "");
                }
            }
        });
    }

    /**
     * 批量获取uid
     * @param outerIds
     * @param callBack
     */
    public static void getMultiUserIdsByOuterId(final List<String> outerIds, final CakeCallback.ICallBack<java.util.Map<String, Long>> callBack) {
        // Every ID in outerIds goes in as its own header with tag 23, and the channel ID goes
        // under tag 32; callBack may be null, in which case the reply is dropped.
        RequestManager.Request request = new RequestManager.Builder()
                .setMethod((byte) 0x55)
                .setEvent(RequestManager.Event.E0xF0)
                .addStringHeaders((byte) 23, outerIds)
                .addHeader((byte) 32, UserAccountDAO.getChannelID())
                .build();

        // The class and method name passed here are this class and the name shared with the
        // private overload below, which builds a "result" map of the shape this stub reads.
        request.simpleRequest(
                SdkInterfaceServer.class.getName(), "getMultiUserIdsByOuterId",
                new IRequestResultInterface.Stub() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onResult(int error, Bundle bundle) throws RemoteException {
                        // On success the serialized map comes back under "result"; on error the
                        // callback gets the code and a null message.
                        if (error == 0) {
                            HashMap<String, Long> resultMap = (HashMap<String, Long>) bundle
                                    .getSerializable("result");
                            if (callBack != null) {
                                callBack.onSuccess(resultMap);
                            }
                        } else {
                            if (callBack != null) {
                                callBack.onError(error, null);
                            }
                        }
                    }
                });
    }

    /**
     * Runs the request and converts its reply into the Bundle layout that the public batch method
     * reads.
     */
    private static void getMultiUserIdsByOuterId(
            RequestManager.Request request, final IRequestResultInterface result) {
        request.requestFromCore(new RequestManager.RequestResult() {
            @Override
            public void onSuccess(CinTransaction transaction) {
                // Each body must hold text of the form key:number, so "a1:42" puts 42 under "a1";
                // text with no colon or a non-numeric second part throws from the indexing or from
                // Long.parseLong.
                if (transaction.response().getBodys() != null
                        && transaction.response().getBodys().size() > 0) {
                    HashMap<String, Long> resultMap = new HashMap<String, Long>();
                    for (CinBody body : transaction.response().getBodys()) {
                        CinHelper.parseMsgFromBody(body);
                        String[] info = body.getString().split(":");
                        // A key repeated across bodies keeps the last value.
                        resultMap.put(info[0], Long.parseLong(info[1]));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", resultMap);
                    try {
                        result.onResult(0, bundle);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty or absent body list is reported as error -1 with no bundle.
                    try {
                        result.onResult(-1, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(byte resultCode, CinTransaction arg1) {
                try {
                    // The byte result code is widened to int and passed on as the error.
                    result.onResult(resultCode, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts pending batch requests so that completion waits for both the end of input and the
     * last reply.
     */
    private static class GetMultiIdsAction extends
    BaseAction<List<String>, Map<String, Long>> {
        private AtomicInteger doCount = new AtomicInteger(0);
        private AtomicBoolean inputComplete = new AtomicBoolean(false);

        @Override
        public void call(List<String> param) {
            // The count is raised before the request goes out, so a quick reply decrements a count
            // that already includes it.
            doCount.incrementAndGet();
            getMultiUserIdsByOuterId(param, new CakeCallback.ICallBack<Map<String, Long>>() {

                @Override
                public void onSuccess(Map<String, Long> data) {
                    next(data);
                    if (doCount.decrementAndGet() == 0
                            && inputComplete.get()) {
                        complete();
                    }
                }

                @Override
                public void onError(int errCode, String errString) {
                    // A failed request emits nothing but still counts down, so one failure cannot
                    // stall completion.
                    if (doCount.decrementAndGet() == 0
                            && inputComplete.get()) {
                        complete();
                    }
                }

            });
        }

        @Override
        public void onLastComplete() {
            // Example: two lists sent and one reply in. The flag is set but the count is one, so
            // nothing completes yet. The second reply's callback then sees zero with the flag set
            // and completes.
            inputComplete.set(true);
            if (doCount.get() == 0) {
                complete();
            }
        }

        @Override
        public void complete() {
            // Clearing the flag here means that when onLastComplete and a final reply both call
            // complete, super.complete runs only once.
            if (inputComplete.compareAndSet(true, false)) {
                super.complete();
            }
        }
    }

    /**
     * Merges every partial map into one, skipping null or empty maps; a later value wins for a
     * repeated key. The merged map is emitted once, when upstream input ends.
     */
    private static class MultiResultAction extends BaseAction<Map<String, Long>, Map<String, Long>> {

        Map<String, Long> result = new HashMap<>();
        @Override
        public void call(Map<String, Long> param) {
            if (param != null && !param.isEmpty()) {
                result.putAll(param);
            }
        }

        @Override
        public void onLastComplete() {
            next(result);
        }
    }

    private static void getMultiUserIds(List<String> list, final CakeCallback.ICallBack<Map<String, Long>> callBack) {
        // ToListAction(30) sits between the raw IDs and GetMultiIdsAction, whose call takes one
        // list per request; the final merged map goes to callBack.
        Flow.inputs(list)
        .next(new ToListAction(30))
        .next(new GetMultiIdsAction())
        .next(new MultiResultAction())
        .start(callBack);
    }
}
