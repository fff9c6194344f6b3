package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.os.Bundle;

import com.evvinia.EvviniaClient.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the records of one month chosen in the history list, reading its range from formData.
 */
public class TransactionMonthlyRecordController extends BaseTransactionRecordController
{
    @Override
    protected final void loadMore()
    {
        // Next page of the older records, as opposed to reqMore on the recent list.
        sendAction("TransactionRecordIndex.reqOldMore", null);
    }

    @Override
    protected final String getControllerName()
    {
        return getString(R.string.controllerName_TransactionRecord);
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.title_TransactionHistoryRecord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (formData == null)
        {
            finish();
        }
        else
        {
            JSONObject data = formData.optJSONObject("data");
            JSONObject request = new JSONObject();
            try
            {
                // The range is passed on unchanged from the month picked in the history list.
                // formData.data must be present here.
                request.put("startDate", data.optString("startDate"));
                request.put("endDate", data.optString("endDate"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            sendAction("TransactionRecordIndex.reqOldRecord", request);
        }
    }
}
