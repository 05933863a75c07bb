/*
 * Binds each captured HTTP exchange to one row of a RecyclerView list: method and path, host,
 * start time and an SSL marker, plus the response code, duration and size once the exchange has
 * completed. Status colours are read from resources once in the constructor and reused on every
 * bind. The response code and path are tinted by outcome, and the duration by how long the call
 * took. Each row's copy control puts the request URL with its formatted body on the clipboard.
 */
package com.velnotra.platform.jump.lib.trace.page.network;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotra.platform.jump.lib.trace.R;
import com.velnotra.platform.jump.lib.trace.adapter.RecyclerViewAdapter;
import com.velnotra.platform.jump.lib.trace.adapter.delegate.ViewHolder;
import com.velnotra.platform.jump.lib.trace.page.network.bean.HttpTransaction;

import java.util.List;

public class NetWorkAdapter extends RecyclerViewAdapter<HttpTransaction> {

    /**
     * Resolved colour ints, not resource ids; they are passed straight to setTextColor.
     */
    private final int color200;
    private final int colorRequest;
    private final int colorError;
    private final int color500;
    private final int color400;
    private final int color300;

    public NetWorkAdapter(Context context, List<HttpTransaction> mData) {
        super(context, R.layout.item_network, mData);

        Resources res = context.getResources();
        color200 = res.getColor(R.color.jump_chuck_status_200);
        colorRequest = res.getColor(R.color.jump_chuck_status_request);
        colorError = res.getColor(R.color.jump_chuck_status_error);
        color500 = res.getColor(R.color.jump_chuck_status_500);
        color400 = res.getColor(R.color.jump_chuck_status_400);
        color300 = res.getColor(R.color.jump_chuck_status_300);

    }

    @Override
    protected void convert(ViewHolder holder, final HttpTransaction transaction, int position) {
        if (transaction != null) {
            holder.setText(R.id.path, transaction.getMethod() + " " + transaction.getPath());
            holder.setText(R.id.host, transaction.getHost());
            holder.setText(R.id.start, transaction.getRequestStartTimeString());
            holder.setVisible(R.id.ssl, transaction.isSSL());
            // Blank the result fields first because row views are recycled, so a pending or failed
            // exchange would otherwise show values left from another transaction.
            holder.setText(R.id.code, "");
            holder.setText(R.id.duration, "");
            holder.setText(R.id.size, "");

            HttpTransaction.Status status = transaction.getStatus();
            if (status == HttpTransaction.Status.Complete) {
                holder.setText(R.id.code, String.valueOf(transaction.getResponseCode()));
                holder.setText(R.id.duration, transaction.getDurationString());
                holder.setText(R.id.size, transaction.getTotalSizeString());
                long timeTook = transaction.getTookMs();
                // Thresholds are strict: 1200 ms is coloured color500, 750 ms or exactly 1000 ms
                // gets color400, and 500 ms or less is white.
                if (timeTook > 1000) {
                    holder.setTextColor(R.id.duration, color500);
                } else if (timeTook > 500) {
                    holder.setTextColor(R.id.duration, color400);
                } else {
                    holder.setTextColor(R.id.duration, Color.WHITE);
                }
            } else if (status == HttpTransaction.Status.Failed) {
                holder.setText(R.id.code, "!!!");
            }

            int color;
            if (status == HttpTransaction.Status.Failed) {
                color = colorError;
            } else if (status == HttpTransaction.Status.Requested) {
                color = colorRequest;
            } else if (transaction.getResponseCode() >= 500) {
                color = color500;
            } else if (transaction.getResponseCode() >= 400) {
                color = color400;
            } else if (transaction.getResponseCode() >= 300) {
                color = color300;
            } else {
                color = color200;
            }

            ((TextView) holder.getView(R.id.code)).setTextColor(color);
            ((TextView) holder.getView(R.id.path)).setTextColor(color);

            TextView tv_copy_link = (TextView) holder.getView(R.id.copy_link);
            // A new listener is set on every bind, so the click captures this row's transaction
            // rather than one the recycled view showed before.
            tv_copy_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copied text is the URL, a literal question mark and the formatted
                        // request body, joined even when the body is empty.
                        ClipData clipData = ClipData.newPlainText(null,
                                transaction.getUrl() + "?" + transaction.getFormattedRequestBody());
                        //clipData对象复制到剪贴板中
                        if (cm != null) {
                            cm.setPrimaryClip(clipData);
                            Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Clipboard failures are only logged; no toast is shown and the row is
                        // unaffected.
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
