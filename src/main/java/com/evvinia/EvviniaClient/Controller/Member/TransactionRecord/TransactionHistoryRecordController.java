/*
 * Lists twelve months as text rows, starting from the current month of a fixed GMT+8 calendar and
 * stepping back one month per row. For each row it also stores the first day of that month in
 * monthDates at the same index, and HistoryMonthClickListener reads monthDates and timeZone by row
 * position to build the month's request. The labels and dates must stay in the same order for a
 * tap to pick the right range.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class TransactionHistoryRecordController extends BaseController
{

    private Calendar calendar;

    /**
     * Index i holds the date for list row i.
     */
    ArrayList monthDates;

    TimeZone timeZone;

    @Override
    protected final String getControllerJsName()
    {
        return null;
    }

    @Override
    protected final String getControllerName()
    {
        return getString(R.string.controllerName_TransactionHistoryRecord);
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.activity_transaction_history_record_controller);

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

        ListView listView = (ListView)findViewById(R.id.transaction_history_record_lv_record);

        timeZone = TimeZone.getTimeZone("GMT+8");
        calendar = Calendar.getInstance(timeZone);
        int currentYear = calendar.get(Calendar.YEAR);

        // 0-11
        int currentMonth = calendar.get(Calendar.MONTH);

        monthDates = new ArrayList();

        Calendar tempCalendar = Calendar.getInstance(timeZone);

        ArrayList<String> months = new ArrayList<String>();
        for (int i = 0; i < 12; i++)
        {
            String monthString;
            int year = currentYear;
            // With Calendar.MONTH 4, i from 0 to 3 gives month 4 down to 1; at i=4 month is 0,
            // which becomes 12 with the year lowered by one, and later rows continue 11, 10 and so
            // on.
            int month = currentMonth - i;
            if (month <= 0)
            {
                month += 12;
                year = year - 1;
            }

            monthString = getString(R.string.transaction_history_record_list_item, year, month);

            months.add(monthString);

            // 第一天
            tempCalendar.set(year, month - 1, 1);

            monthDates.add(tempCalendar.getTime());

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, months);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new HistoryMonthClickListener(this));
    }
}
