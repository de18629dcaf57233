/*
 * Lists orders, each with its number, total price, item count, status, creation time and a nested
 * list of its deal items. An unpaid order, where pay_status is 0, shows pay and cancel buttons.
 * Pay starts ShoppingCartActivity in confirm-order mode with the order id, and cancel hands the
 * row position to the OrderPayCallBack. Each bind gives the nested list a new
 * OrderPayDealItemAdapter with the order's status, pay status and user, sizes that list, and makes
 * tapping a deal open GrouponDetailActivity for it.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.ShoppingCartActivity;
import com.caldafen.diyiwenwan.bean2.OrderPayDealItem;
import com.caldafen.diyiwenwan.bean2.OrderPayItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.Utility;

import java.util.ArrayList;

public class OrderPayAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<OrderPayItem> datas;
    /**
     * Set through setOpcb rather than the constructor, so it must be set before any cancel button
     * is tapped.
     */
    private OrderPayCallBack opcb;
    /**
     * Passed unchanged to each nested deal adapter.
     */
    private User user;

    public void setDatas(ArrayList<OrderPayItem> datas) {
        this.datas = datas;
    }

    public void setOpcb(OrderPayCallBack opcb) {
        this.opcb = opcb;
    }

    public OrderPayAdapter(Context context, ArrayList<OrderPayItem> datas, User user) {
        super();
        this.context = context;
        this.datas = datas;
        this.user=user;
    }

    @Override
    public int getCount() {
        if (datas != null && datas.size() > 0) {
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderOrderPayItem holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.myaccount_order_pay_yesno_item, null);
            holder = new ViewHolderOrderPayItem();
            holder.sn = (TextView) convertView.findViewById(R.id.myaccount_order_item_sn);
            holder.dealListView = (ListView) convertView.findViewById(R.id.myaccount_order_item_deal_listView);
            holder.total_price = (TextView) convertView.findViewById(R.id.myaccount_order_item_total_price);
            holder.itemCount = (TextView) convertView.findViewById(R.id.myaccount_order_item_c);
            holder.status = (TextView) convertView.findViewById(R.id.myaccount_order_item_status);
            holder.create_time = (TextView) convertView.findViewById(R.id.myaccount_order_item_create_time);
            holder.pay = (TextView) convertView.findViewById(R.id.myaccount_order_item_pay);
            holder.cancel = (TextView) convertView.findViewById(R.id.myaccount_order_item_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderOrderPayItem) convertView.getTag();
        }
        // Logs the whole order list on every row bind.
        Log.i("====", "订单的data====" + datas);
        final OrderPayItem item = datas.get(position);
        holder.sn.setText("订单编号 : " + item.getOrder_sn());
        holder.total_price.setText("订单总价 : " + item.getTotal_price());
        holder.itemCount.setText("商品数量 : " + item.getC());
        holder.status.setText("订单状态 : " + item.getStatus());
        holder.create_time.setText("下单时间 : " + item.getCreate_time());
        final String pay_status = item.getPay_status();
        // pay_status must be a decimal integer string, or parseInt throws. Any nonzero value, such
        // as "1", hides both buttons. Setting visibility in both branches stops a recycled row
        // from keeping the previous order's buttons.
        if (Integer.parseInt(pay_status) == 0) {
            holder.pay.setVisibility(View.VISIBLE);
            holder.cancel.setVisibility(View.VISIBLE);
        } else {
            holder.pay.setVisibility(View.GONE);
            holder.cancel.setVisibility(View.GONE);
        }
        //结算 - 添加3个参数(1.确认订单 2.待付款订单 3.id)
        holder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three extras tell ShoppingCartActivity to confirm an order, that the order
                // comes from the unpaid list, and which order id to use. The id is read from the
                // list when the button is tapped.
                Intent intent = new Intent(context, ShoppingCartActivity.class);
                intent.putExtra("flag", "确认订单");
                intent.putExtra("source", "待付款订单");
                intent.putExtra("id", datas.get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed; the host decides how to cancel the order and
                // refresh the list.
                opcb.cb(position);
            }
        });
        final String order_status = item.getOrder_status();
        Log.i("带订单状态的item", "带订单状态的item======" + item);
        //订单项显示
        ArrayList<OrderPayDealItem> deal_order_item = item.getDeal_order_item();
        // A new nested adapter is made on every bind, so a recycled row shows only this order's
        // deals.
        OrderPayDealItemAdapter adapter = new OrderPayDealItemAdapter(context, deal_order_item, order_status, pay_status, user);
        holder.dealListView.setAdapter(adapter);
        // Called after setAdapter so that it works on the current deal rows.
        Utility.setListViewHeightBasedOnChildren(holder.dealListView);
        holder.dealListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listParent, View dealView, int dealPosition, long dealId) {
                Intent i = new Intent(context, GrouponDetailActivity.class);
                // The deal id is looked up at click time through the outer position and the tapped
                // deal index. flag is passed as an int here.
                i.putExtra("id", datas.get(position).getDeal_order_item().get(dealPosition).getDeal_id());
                i.putExtra("flag", 2);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    class ViewHolderOrderPayItem {
        TextView sn;
        ListView dealListView;
        TextView total_price;
        TextView itemCount;
        TextView status;
        TextView create_time;
        TextView pay;
        TextView cancel;

    }

    /**
     * Implemented by the host to cancel the order at the given row position.
     */
    public interface OrderPayCallBack {
        public void cb(int position);
    }
}
