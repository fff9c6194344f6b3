package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on rows of a BaseTransactionRecordController list. A tap on the row one past the
 * last record starts loading more records through the controller's loadMore. A tap on a record
 * with status "2" or "4" sends a "reqDetail" action with that record's order identifiers; other
 * records do nothing.
 */
final class TransactionItemClickListener implements AdapterView.OnItemClickListener
{

    final BaseTransactionRecordController controller;

    TransactionItemClickListener(BaseTransactionRecordController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        // Records fill positions 0 to size-1, so position size is the load-more row after them.
        if (position == controller.records.size())
        {
            // The row is set to loading before loadMore sends its request, and
            // notifyDataSetChanged redraws it in that state.
            controller.adapter.setLoadMoreState(controller.loadingState);
            controller.loadMore();
            controller.adapter.notifyDataSetChanged();

        }
        else
        {
            // 点击了某行记录

            Map record = (Map)controller.records.get(position);

            // 外部订单号
            String apOrderId = (String)record.get("apOrderId");

            // 商城订单号
            String mOrderId = (String)record.get("mOrderId");

            // 商户号
            String merchId = (String)record.get("merchId");

            // 交易批次
            String payBatch = (String)record.get("payBatch");

            // 订单状态
            String mOrderStatus = (String)record.get("mOrderStatus");

            // Only orders in status 2 or 4 open the detail page
            if (mOrderStatus != null && (mOrderStatus.equals("2") || mOrderStatus.equals("4")))
            {

                // Values come from the string map built by appendRecords, so keys missing from the
                // record are put as null.
                JSONObject request = new JSONObject();
                try
                {
                    request.put("mOrderId", mOrderId);
                    request.put("apOrderId", apOrderId);
                    request.put("merchId", merchId);
                    request.put("payBatch", payBatch);
                    // The order status is sent under the key "transStatus".
                    request.put("transStatus", mOrderStatus);
                }
                catch (JSONException e)
                {
                    // The request is still sent after a failure, with only the keys put before it.
                    e.printStackTrace();
                }

                controller.sendAction("TransactionRecordIndex.reqDetail", request);

            }

        }
    }

}
