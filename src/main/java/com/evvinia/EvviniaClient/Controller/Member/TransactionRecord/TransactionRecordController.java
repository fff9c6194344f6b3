/*
 * Shows recent transaction records, asking for the last 30 days in GMT+8 as soon as the screen is
 * created. The rows, paging and item clicks come from BaseTransactionRecordController, and
 * loadMore asks for the next page with "reqMore". Its right button is made visible and sends
 * "showOldRecord" through OldRecordClickListener.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.os.Bundle;
import android.view.View;

import com.evvinia.EvviniaClient.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionRecordController extends BaseTransactionRecordController
{

    @Override
    protected final void loadMore()
    {
        sendAction("TransactionRecordIndex.reqMore", null);
    }

    @Override
    protected final String getControllerJsName()
    {
        return getString(R.string.controllerJSName_TransactionRecord);
    }

    @Override
    protected final String getControllerName()
    {
        return getString(R.string.controllerName_TransactionRecord);
    }

    @Override
    protected final String getTitleText()
    {
        return getString(R.string.title_TransactionRecord);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // rightButton comes from BaseController and is hidden unless shown here.
        rightButton.setVisibility(View.VISIBLE);

        rightButton.setText(getString(R.string.rightButton_TransactionRecord));

        rightButton.setOnClickListener(new OldRecordClickListener(this));

        String startDate;
        String endDate;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8");
        // Dates are formatted in GMT+8, so the range follows days in that zone regardless of the
        // device's zone.
        formatter.setTimeZone(timeZone);

        Calendar calendar = Calendar.getInstance(timeZone);
        // Going back 29 days makes a 30-day range that includes today, e.g. today on day 30 of a
        // month gives a start on day 1.
        calendar.add(Calendar.DATE, -29);
        Date rangeStart = calendar.getTime();

        Date today = Calendar.getInstance(timeZone).getTime();

        startDate = formatter.format(rangeStart);
        endDate = formatter.format(today);

        JSONObject request = new JSONObject();
        try
        {
            request.put("startDate", startDate);
            request.put("endDate", endDate);
        }
        catch (JSONException e)
        {
            // The range request is still sent after a failure, with only the keys put before it.
            e.printStackTrace();
        }
        sendAction("TransactionRecordIndex.reqRecord", request);
    }
}
