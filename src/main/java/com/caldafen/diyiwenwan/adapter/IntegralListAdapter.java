/*
 * Adapter for the points-exchange list. Each HomepageIntegral becomes a row from
 * activity_integrallv_item that shows an icon, sub name, brief and the deal score with the "积分"
 * suffix. Rows are reused through a ViewHolder kept in the row tag.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.HomepageIntegral;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.List;

/***********************************************
 * @Description :积分兑换的适配器
 ***********************************************/

public class IntegralListAdapter extends BaseAdapter {

    private List<HomepageIntegral> list;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * Leaves list and layoutInflater null. getCount then returns 0, so the ListView never calls
     * getView, which needs the inflater.
     */
    public IntegralListAdapter() {
    }

    public IntegralListAdapter(List<HomepageIntegral> list, Context context) {
        this.list = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when no reused row is offered. The holder is stored as the tag so later
        // calls skip the lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.activity_integrallv_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomepageIntegral item = list.get(position);
        // The image request is skipped when the icon URL is null or empty.
        if (item.getIcon() != null && !TextUtils.isEmpty(item.getIcon())) {
            XUtilsImageLoader.loadImage(viewHolder.iv_icon, item.getIcon(), context);
        }
        viewHolder.tv_title.setText(item.getSub_name());
        viewHolder.tv_brief.setText(item.getBrief());
        // The score is joined to the suffix by string concatenation, so a score of 120 shows as
        // "120积分".
        viewHolder.tv_currentprice.setText(item.getDeal_score() + "积分");
        return convertView;
    }

    /**
     * Caches the row's widgets. tv_sellcount is looked up, but getView never sets it.
     */
    class ViewHolder {
        private ImageView iv_icon;
        private TextView tv_title, tv_brief, tv_currentprice, tv_sellcount;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_integralitem_icon);
            tv_title = (TextView) view.findViewById(R.id.tv_integralitem_title);
            tv_brief = (TextView) view.findViewById(R.id.tv_integralitem_brief);
            tv_currentprice = (TextView) view.findViewById(R.id.tv_integralitem_currprice);
            tv_sellcount = (TextView) view.findViewById(R.id.tv_integralitem_sealnum);
        }
    }
}
