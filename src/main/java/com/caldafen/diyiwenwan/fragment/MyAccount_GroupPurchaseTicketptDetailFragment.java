/*
 * Shows the details of one purchased group-buy ticket: deal image, names, end time, password, QR
 * code image, and the merchant's name, phone and address. The ticket arrives as a Serializable
 * under the "item" argument. onCreateView reads it before initView, initClickEvent and initData,
 * which fill the views from it. Both images load through XUtilsImageLoader.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.bean2.MyGroupPurchaseTicketItem;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

public class MyAccount_GroupPurchaseTicketptDetailFragment extends Fragment {

	private ImageView dealIcon;
	private TextView name;
	private TextView brife;
	private TextView endtime;
	private TextView password;
	private ImageView qrcode;
	private TextView spName;
	private TextView spTel;
	private TextView spAddress;
	private ImageView img_back;
	private View dealAndName;
	/**
	 * Set from the arguments in onCreateView and read by both initData and the deal click handler.
	 */
	private MyGroupPurchaseTicketItem item;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.myaccount_grouppurchaseticket_detailfrag, container, false);
        // Requires arguments that carry the ticket under "item"; it must be read before initData
        // and the click handler use it.
        item = (MyGroupPurchaseTicketItem) getArguments().getSerializable("item");
        initView(v);
        initClickEvent();
        initData();
        return v;
    }

	private void initClickEvent() {
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not only this fragment.
				getActivity().finish();
			}
		});
		dealAndName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrouponDetailActivity.class);
				// The deal id is turned into a string by concatenation; flag 1 is the same value
				// the deal list sends when it opens GrouponDetailActivity.
				intent.putExtra("id", ""+item.getDeal_id());
				intent.putExtra("flag", 1);
				startActivity(intent);
				

			}
		});
	}

	private void initView(View v) {
		dealIcon = (ImageView) v.findViewById(R.id.myaccount_gpt_detail_dealIcon);
		name = (TextView) v.findViewById(R.id.myaccount_gpt_detail_name);
		brife = (TextView) v.findViewById(R.id.myaccount_gpt_detail_brife);
		endtime = (TextView) v.findViewById(R.id.myaccount_gpt_detail_endtime);
		password = (TextView) v.findViewById(R.id.myaccount_gpt_detail_password);
		qrcode = (ImageView) v.findViewById(R.id.myaccount_gpt_detail_qrcode);
		spName = (TextView) v.findViewById(R.id.myaccount_gpt_detail_spName);
		spTel = (TextView) v.findViewById(R.id.myaccount_gpt_detail_spTel);
		spAddress = (TextView) v.findViewById(R.id.myaccount_gpt_detail_spAddress);
		img_back = (ImageView) v.findViewById(R.id.myaccount_gpt_detail_back);
		dealAndName = v.findViewById(R.id.myaccount_gpt_detail_dealAndName);

	}

	private void initData() {
		XUtilsImageLoader.loadImage(dealIcon, item.getDealIcon(), getActivity());
		// The sub-name fills the title view and the name fills the brief view.
		name.setText(item.getSub_name());
		brife.setText(item.getName());
		endtime.setText(item.getEnd_time());
		password.setText(item.getPassword());
		// 二维码
		XUtilsImageLoader.loadImage(qrcode, item.getQrcode(), getActivity());
		spName.setText(item.getSpName());
		spTel.setText(item.getSpTel());
		spAddress.setText(item.getSpAddress());
	}
}
