/*
 * Asks the core for the user's list of rights and turns the reply into two parallel string lists.
 * The public getUserPower builds the request, and the private overload sends it through
 * requestFromCore and parses each response body. The outcome is broadcast to the main process
 * under NOTIFY_GET_USER_POWER, with a Bundle on success and none on failure, before the remote
 * callback is answered.
 */
package com.obvalin.teatalkavsdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.util.CinHelper;
import com.obvalin.teatalk.manager.RequestManager;
import com.obvalin.teatalkavsdk.service.CoreService;
import com.obvalin.teatalkavsdk.service.IRequestResultInterface;

import java.util.ArrayList;

public class MiscRequest {

    /**
     * Header 3 carries addr only when addr is non-null; otherwise only the self id is sent. The
     * callback given here ignores the outcome, so callers learn it only from the
     * NOTIFY_GET_USER_POWER message.
     */
    public static void getUserPower(String addr) {
        // the request is dispatched by name to the private getUserPower(Request, IRequestResultInterface)
        new RequestManager.Builder().setMethod((byte) 64)
                .setEvent(RequestManager.Event.E0x60).addSelfId((byte) 1).addHeaderIfNeeded(addr != null, (byte) 3, addr)
                .build()
                .simpleRequest(MiscRequest.class.getName(), "getUserPower", new IRequestResultInterface.Stub() {
            public void onResult(int result, Bundle b) {
                
            }
        });
    }
    
    /**
     * result may be null. Every outcome is still sent to the main process first, and a
     * RemoteException from the callback is only printed.
     */
    private static void getUserPower(RequestManager.Request request, final IRequestResultInterface result) {
        request.requestFromCore(new RequestManager.RequestResult() {
            public void onSuccess(CinTransaction Trans) {
                ArrayList<CinBody> bodies = Trans.response().getBodys();
                ArrayList<String> powerList = new ArrayList<String>();
                ArrayList<String> rightIdList = new ArrayList<String>();
                for (int i = 0; i < bodies.size(); i++) {
                    CinMessage msg = CinHelper.parseMsgFromBody(bodies.get(i));
                    // Header 22 is read as a 64-bit value and narrowed to int to choose a label;
                    // header 18 supplies the power string.
                    int rightId  = (int)msg.getHeader((byte) 22).getInt64();
                    String powerString = "";
                    powerString = msg.getHeader((byte) 18).getString();
                    // Every body adds a power, but only known right ids add a label. An unknown id
                    // takes its power back out, so the two lists keep the same length and stay
                    // aligned by index.
                    powerList.add(powerString);
                    // Worked example: bodies with right ids 100, 999 and 105 give powers [p100,
                    // p105] and labels [音频通话能力, 视频通话能力]. The power for 999 is added and then
                    // removed in the default case.
                    switch (rightId) {
                        case 100:
                            rightIdList.add("音频通话能力");
                            break;
                            
                        case 105:
                            rightIdList.add("视频通话能力");
                            break;

                        case 107:
                            rightIdList.add("多人音视频通话能力");
                            break;

                        case 141:
                            rightIdList.add("发送图片");
                            break;
                            
                        case 140:
                            rightIdList.add("发送文件能力");
                            break;

                        case 190:
                            rightIdList.add("通讯录可视范围");
                            break;

                        case 220:
                            rightIdList.add("主动关注公众号能力");
                            break;

                        case 221:
                            rightIdList.add("回复公众号能力");
                            break;

                        case 200:
                            rightIdList.add("创建群组能力");
                            break;

                        case 210:
                            rightIdList.add("显示朋友圈");
                            break;
                            
                        case 211:
                            rightIdList.add("评论朋友圈");
                            break;
                            
                        case 212:
                            rightIdList.add("分享状态能力");
                            break;
                            
                        default:
                            powerList.remove(powerList.size() - 1);
                            break;
                    }
                }
                // On success the same Bundle goes both to the main process with code 1048579 and
                // to the callback with result 0.
                Bundle b = new Bundle();
                b.putStringArrayList("powers", powerList);
                b.putStringArrayList("rightIds", rightIdList);
                CoreService.sendToMain("NOTIFY_GET_USER_POWER", 1048579, b);
                if (result != null) {
                    try {
                        result.onResult(0, b);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure the main process gets code 1048580 with no Bundle. The callback gets the
            // transaction's error byte as its result and a null Bundle.
            public void onFailed(byte Error, CinTransaction Trans) {
                CoreService.sendToMain("NOTIFY_GET_USER_POWER", 1048580);
                if (result != null) {
                    try {
                        result.onResult(Error, null);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }
}
