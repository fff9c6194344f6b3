/*
 * Shows transaction records as rows in a ListView backed by a RecordAdapter, and updates them from
 * properties pushed through applyProperty: "list" replaces the rows, "addList" appends a page,
 * "hasMore" switches the adapter's loading-more flag and "loadMoreError" marks the load-more row
 * as failed. onCreate must run before any of these, since it creates the shared records list,
 * binds the adapter to it and installs TransactionItemClickListener. That listener reads records,
 * adapter and loadingState directly and calls loadMore, which subclasses override to request the
 * next page.
 */
package com.evvinia.EvviniaClient.Controller.Member.TransactionRecord;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evvinia.EvviniaClient.R;
import com.evvinia.EvviniaClient.Controller.BaseController;
import com.evvinia.EvviniaClient.adapter.RecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseTransactionRecordController extends BaseController
{

    protected RecordAdapter adapter;
    /**
     * Passed to adapter.setLoadMoreState when a load-more fails, while loadingState (2) is set
     * when the load-more row is tapped.
     */
    protected final int loadFailedState = 1;
    protected ListView listView;

    // 加载中
    protected final int loadingState = 2;

    protected View loadMoreView;
    /**
     * Holds one Map per record, and the adapter is given this same instance, so clearing or
     * appending here changes what the list shows after the next notifyDataSetChanged.
     */
    protected List records;

    /**
     * 解析返回的记录内容
     */
    private void appendRecords(JSONObject data)
    {
        if (data != null)
        {
            JSONArray list = data.optJSONArray("list");

            // A missing or empty "list" array leaves records as they were.
            if ((list != null) && (list.length() > 0))
            {
                for (int i = 0; i < list.length(); i++)
                {
                    JSONObject json = list.optJSONObject(i);
                    Map record = new HashMap();

                    Iterator keys = json.keys();
                    while (keys.hasNext())
                    {
                        String key = (String)keys.next();
                        // Every value is stored as a string, so {"mOrderId":"A1","mOrderStatus":2}
                        // becomes mOrderId="A1" and mOrderStatus="2", which is the form
                        // TransactionItemClickListener compares against.
                        record.put(key, json.optString(key));
                    }

                    records.add(record);
                }

            }
        }
    }

    @Override
    public final View findViewByKey(String viewName)
    {
        // "table" and "oldtable" both resolve to the one list; "loadMoreCell" also remembers the
        // view so a later "loadMoreError" can match its sender.
        View view = null;

        if (viewName == null)
            view = null;
        else if ("table".equals(viewName) || "oldtable".equals(viewName))
            view = listView;
        else if ("loadMoreCell".equals(viewName))
        {
            view = adapter.getLoadMoreView();
            loadMoreView = view;
        }
        else
            view = super.findViewByKey(viewName);

        return view;
    }

    @Override
    protected String getControllerJsName()
    {
        return null;
    }

    @Override
    protected String getControllerName()
    {
        return null;
    }

    @Override
    protected final void setContentLayout()

    {
        setContentView(R.layout.activity_transaction_record_controller);

    }

    @Override
    public final void applyProperty(View sender, final String action,
            final Object value)
    {
        if (action != null)
        {
            if ("hasMore".equals(action))
            {
                // Each action is handled here only when the sender is this list; any other sender
                // falls through to the base class.
                if (listView.equals((ListView)sender))
                {
                    // value must be a Boolean here, since it is unboxed directly.
                    if ((Boolean)value == true)
                    {
                        adapter.setLoadingMore(true);
                    }
                    else
                    {
                        adapter.setLoadingMore(false);
                    }

                    return;
                }
            }
            else if ("addList".equals(action))
            {
                if (listView.equals((ListView)sender))
                {
                    appendRecords((JSONObject)value);

                    adapter.setRecords(records);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            else if ("list".equals(action))
            {
                if (listView.equals((ListView)sender))
                {
                    // A "list" update replaces everything, so old rows are cleared before the new
                    // page is parsed.
                    records.clear();
                    appendRecords((JSONObject)value);

                    if (records.size() == 0)
                    {
                        // An empty result hides the list instead of showing an empty one.
                        listView.setVisibility(View.GONE);
                    }
                    else
                    {
                        listView.setVisibility(View.VISIBLE);
                        adapter.setRecords(records);
                        adapter.notifyDataSetChanged();

                    }
                    return;
                }
            }
            else if ("loadMoreError".equals(action))
            {
                // loadMoreView is set only when "loadMoreCell" has been looked up in findViewByKey.
                if (loadMoreView.equals(sender))
                {
                    adapter.setLoadMoreState(loadFailedState);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            // Reached for unrecognised actions and for recognised ones sent by another view.
            super.applyProperty(sender, action, value);
        }
    }

    /**
     * reload more
     */
    protected void loadMore()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The list is created before the adapter so the adapter and the click listener share this
        // one instance.
        records = new ArrayList();
        listView = (ListView)findViewById(R.id.transaction_record_list);
        adapter = new RecordAdapter(this);
        adapter.setRecords(records);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new TransactionItemClickListener(this));

    }

    @Override
    protected String getTitleText()
    {
        return null;
    }
}
