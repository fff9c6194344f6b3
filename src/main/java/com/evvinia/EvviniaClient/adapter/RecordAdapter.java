/*
 * Shows a list of transaction records, each a map of string fields, plus an optional trailing
 * load-more row. setRecords supplies the list and resets the load-more label. setLoadingMore
 * decides whether the extra row is counted, and setLoadMoreState switches its text between the
 * show and loading strings. getView formats each record's date and amount, maps its status code to
 * a label and colour, and alternates row backgrounds. Call setRecords before the list asks for
 * counts, because getCount reads the list directly.
 */
package com.evvinia.EvviniaClient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvinia.EvviniaClient.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public final class RecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private Context context;

    /**
     * Codes read from mOrderStatus. Any other code shows empty status text in black.
     */
    private final int statusSuccess = 2; // 交易成功
    private final int statusClosed = 3; // 交易关闭
    private final int statusWait = 4; // 等待付款
    private final int statusUnconfirmed = 5; // 交易未确认
    /**
     * States accepted by setLoadMoreState.
     */
    private final int loadMoreShow = 1; // 显示加载更多
    private final int loadMoreLoading = 2; // 显示加载中
    /**
     * getViewTypeCount reports two types, covering record and load-more rows.
     */
    private final int viewTypeRecord = 0;
    private final int viewTypeLoadMore = 1;
    private final int viewTypeFooter = 2;

    private List records;
    /**
     * The view last bound as the load-more row. It is null until that row is first drawn.
     */
    private View loadMoreView;
    private String loadMoreText;
    private boolean loadingMore;

    public RecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }



    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // The extra load-more row is counted only when there is at least one record and
        // loadingMore is set.
        if (0 != records.size() && loadingMore) {
            return (records.size() + 1);
        } else {
            return records.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the records is the load-more row.
        return (position < records.size()) ? viewTypeRecord : viewTypeLoadMore;
    }

    // 获取加载更多行view
    public View getLoadMoreView() {
        return loadMoreView;
    }

    // 设置加载更多状态
    public void setLoadMoreState(int state) {
        // An unknown state leaves the current text unchanged. The new text appears only when the
        // row is next bound.
        switch (state) {
            case loadMoreShow:
                // 显示加载更多
                loadMoreText = context.getString(R.string.transaction_record_java_loadMoreCell_show);
                break;
            case loadMoreLoading:
                // 显示加载中
                loadMoreText = context.getString(R.string.transaction_record_java_loadMoreCell_loading);
                break;
            default:
                break;
        }
    }

    // 设置交易记录数据源
    public void setRecords(List records) {
        this.records = records;
        // New data always starts with the load-more row in its show state.
        setLoadMoreState(loadMoreShow);
    }

    // 设置loadingMore状态
    public void setLoadingMore(boolean loadingMore) {
        // Does not notify the list, so the row count changes on the next refresh.
        this.loadingMore = loadingMore;
    }

    /**
     * Status, amount and currency share one colour for each status.
     */
    private static void setTextColors(RecordHolder holder, int color) {
        holder.statusText.setTextColor(color);
        holder.amountText.setTextColor(color);
        holder.currencyText.setTextColor(color);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case viewTypeRecord:
                RecordHolder recordHolder;
                if (null == view) {
                    view = inflater.inflate(R.layout.recordcell, parent, false);
                    recordHolder = new RecordHolder();
                    recordHolder.subTimeText = (TextView)view.findViewById(R.id.recordcell_tv_mSubTime);
                    recordHolder.amountText = (TextView)view.findViewById(R.id.recordcell_tv_transAmount);
                    recordHolder.currencyText = (TextView)view.findViewById(R.id.recordcell_tv_currency);
                    recordHolder.productNameText = (TextView)view.findViewById(R.id.recordcell_tv_productName);
                    recordHolder.statusText = (TextView)view.findViewById(R.id.recordcell_tv_mOrderStatus);
                    view.setTag(recordHolder);
                } else {
                    recordHolder = (RecordHolder) view.getTag();
                }

                // mSubTime is a compact yyyyMMddHHmmss timestamp, cut down to yyyy-MM-dd. If it
                // fails to parse, the raw string is shown.
                String strTime = (String) (((Map)records.get(position)).get("mSubTime"));
                SimpleDateFormat inSDF = new SimpleDateFormat("yyyyMMddHHmmss");
                SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    strTime = outSDF.format(inSDF.parse(strTime));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                recordHolder.subTimeText.setText(strTime);

                String amountS = (String)((Map)records.get(position)).get("transAmount");
                // A missing amount shows as 0.00.
                if (null == amountS || "".equals(amountS))
                    amountS = "0";
                // transAmount is in hundredths, so "12345" becomes 123.45. A non-numeric value
                // throws NumberFormatException.
                BigDecimal amountFinal = new BigDecimal(Long.parseLong(amountS) / 100.0 );
                // A double such as 123.45 is not exact in binary, so BigDecimal(double) carries a
                // long expansion. Rounding to two places half up gives 123.45 for display.
                amountFinal = amountFinal.setScale(2, BigDecimal.ROUND_HALF_UP);
                recordHolder.amountText.setText(amountFinal.toString());

                // 交易名称
                recordHolder.productNameText.setText((String)((Map)records.get(position)).get("productName"));

                // 订单状态
                int orderStatus = Integer.parseInt((String)((Map)records.get(position)).get("mOrderStatus"));
                String statusS = "";
                int orange = context.getResources().getColor(R.color.orange);
                int grey = context.getResources().getColor(R.color.recordcell_grayText);
                int grey2 = context.getResources().getColor(R.color.recordcell_grayText);
                int black = context.getResources().getColor(R.color.recordcell_blackText);
                switch (orderStatus) {
                    case statusSuccess:
                        // 交易成功
                        statusS = context.getString(R.string.transaction_record_java_mOrderStatus_success);
                        setTextColors(recordHolder, grey);
                        break;
                    case statusUnconfirmed:
                        // 交易未确认
                        statusS = context.getString(R.string.transaction_record_java_mOrderStatus_unconfirmed);
                        setTextColors(recordHolder, grey2);
                        break;
                    case statusClosed:
                        // 交易关闭
                        statusS = context.getString(R.string.transaction_record_java_mOrderStatus_closed);
                        setTextColors(recordHolder, black);
                        break;
                    case statusWait:
                        // 等待付款
                        statusS = context.getString(R.string.transaction_record_java_mOrderStatus_wait);
                        setTextColors(recordHolder, orange);
                        break;
                    default:
                        setTextColors(recordHolder, black);
                        break;
                }
                recordHolder.statusText.setText(statusS);

                // 分组着色
                if (position % 2 == 1) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.transaction_record_cell_grayBg));
                } else {
                    view.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                }
                break;
            case viewTypeLoadMore:
                LoadMoreHolder loadMoreHolder;
                if (null == view) {
                    view = inflater.inflate(R.layout.recordcell_loadmore, parent, false);
                    loadMoreHolder = new LoadMoreHolder();
                    loadMoreHolder.noticeText = (TextView)view.findViewById(R.id.recordcell_loadmore_tv_notice);
                    view.setTag(loadMoreHolder);
                } else {
                    loadMoreHolder = (LoadMoreHolder) view.getTag();
                }

                // The text comes from the last setLoadMoreState call.
                loadMoreHolder.noticeText.setText(loadMoreText);

                // Kept so callers can reach this row's view through getLoadMoreView.
                loadMoreView = view;
                break;
            default:
                break;
        }
        return view;
    }
}
