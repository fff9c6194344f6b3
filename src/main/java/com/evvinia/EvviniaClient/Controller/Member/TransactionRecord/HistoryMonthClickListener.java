/*
 * Turns a tap on a month row of TransactionHistoryRecordController into a
 * "showTransactionMonthlyRecord" action carrying that month's first and last day as yyyyMMdd
 * strings. It reads the controller's monthDates by row position and its timeZone, so both must
 * already be filled by the controller's onCreate.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.view.View;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class HistoryMonthClickListener implements AdapterView.OnItemClickListener
{
    final TransactionHistoryRecordController controller;

    HistoryMonthClickListener(TransactionHistoryRecordController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Using the controller's zone keeps the formatted day equal to the calendar day the dates
        // were built in.
        formatter.setTimeZone(controller.timeZone);

        // 月份第一天
        Date monthStart = (Date)controller.monthDates.get(position);
        // 月份最后一天
        Date monthEnd;

        Calendar calendar = Calendar.getInstance(controller.timeZone);
        calendar.setTime(monthStart);
        int maxDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Moves to the month's last day, e.g. a 30-day month starting on day 1 gives maxDate 30
        // and an end date on day 30.
        calendar.set(Calendar.DAY_OF_MONTH, maxDate);

        monthEnd = calendar.getTime();

        String startDate = formatter.format(monthStart);
        String endDate = formatter.format(monthEnd);

        JSONObject request = new JSONObject();
        try
        {
            request.put("startDate", startDate);
            request.put("endDate", endDate);
        }
        catch (JSONException e)
        {
            // On failure the request is still sent, holding whatever keys were put before the
            // error.
            e.printStackTrace();
        }

        controller.sendAction("TransactionRecordIndex.showTransactionMonthlyRecord",
                request);

    }

}
