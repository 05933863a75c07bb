package com.obvalin.teatalk.task.worker;

import com.dalnetix.cinclient.brokers.FavoriteMsgBroker;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;
import com.dalnetix.cintransaction.cinmessage.CinResponse;
import com.obvalin.teatalk.application.CoreContext;
import com.obvalin.teatalk.core.worker.FavoriteMsgSyncer;
import com.obvalin.teatalk.task.BaseWorker;
import com.obvalin.teatalk.utils.Trace;

/**
 * Queue task type 1: the content is a serialised favourite "get entries" request; the answer's
 * entries are stored. Returns false (so the task is retried) when no OK answer came.
 */
public class GetFavoriteMsgWorkTask extends BaseWorker {

    @Override
    public boolean doWork() {
        CinMessage msg = CinMessageReader.parse((byte[]) getContent());
        if (!(msg instanceof CinRequest)) {
            Trace.F("bad favorite task");
            return true;
        }
        CinResponse resp = FavoriteMsgBroker.call(CoreContext.getInstance().mCinClient, (CinRequest) msg);
        if (resp == null) {
            return false;
        }
        if (resp.isResponseCode((byte) 0x80)) {
            FavoriteMsgSyncer.storeEntries(resp);
        }
        return true;
    }
}
