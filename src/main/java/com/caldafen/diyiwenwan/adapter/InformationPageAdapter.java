/*
 * Binds a list of InformationPageData records to rows inflated from view_information_page and
 * fills each row's icon, title and brief. getView reuses rows through the ViewHolder stored as the
 * row's tag, so the findViewById lookups run once per inflated row. Image loading goes to
 * XUtilsImageLoader with the adapter's context.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean2.InformationPageData;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

import java.util.List;

public class InformationPageAdapter extends BaseAdapter {

    /**
     * Held by reference; to change what the list shows, change this list and then call
     * notifyDataSetChanged.
     */
    private List<InformationPageData> list;
    private Context context;
    private LayoutInflater layoutInflater;

    public InformationPageAdapter(Context context, List<InformationPageData> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay the same when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse. The row is inflated against parent
        // with attachToRoot false, so it gets the parent's layout params and the ListView attaches
        // it.
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.view_information_page, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A reused row already carries the holder that was tagged on it when it was first
            // inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(list.get(position).getTitle());
        viewHolder.tv_brief.setText(list.get(position).getBrief());
        XUtilsImageLoader.loadImage(viewHolder.iv_icon, list.get(position).getIcon(), context);
        return convertView;
    }

    /**
     * Looks up every widget in the row once, although getView writes only to iv_icon, tv_title and
     * tv_brief.
     */
    class ViewHolder {
        private ImageView iv_icon, iv_order;
        private TextView tv_title, tv_brief, tv_distance, tv_currentprice, tv_sellcount, tv_originprice;
        private LinearLayout tv_originprice_ll;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_hpdlvitem_icon);

            iv_order = (ImageView) view.findViewById(R.id.iv_hpdlvitem_order);
            tv_title = (TextView) view.findViewById(R.id.tv_hpdlvitem_title);
            tv_brief = (TextView) view.findViewById(R.id.tv_hpdlvitem_brief);
            tv_originprice = (TextView) view.findViewById(R.id.tv_hpdlvitem_origprice);
            tv_originprice_ll = (LinearLayout) view.findViewById(R.id.tv_hpdlvitem_origprice_ll);

            tv_currentprice = (TextView) view.findViewById(R.id.tv_hpdlvitem_currprice);
            tv_distance = (TextView) view.findViewById(R.id.tv_hpdlvitem_distan);
            tv_sellcount = (TextView) view.findViewById(R.id.tv_hpdlvitem_sealnum);
        }
    }
}
