/*
 * Shows a form for creating or editing a delivery address, fills it from a Consignee passed in the
 * arguments when in edit mode, and sends save or delete requests to the server. Regions are chosen
 * through four cascading list dialogs, levels 1 to 4, fed by a flat region list that is downloaded
 * once, cached as region.txt beside the external cache directory, and read back on later opens.
 * Picks in the list dialogs change only the *_temp fields; the region chooser's OK button copies
 * them into region_lv1..4, which the submit step sends. Each request body is Base64 and URL
 * encoded, appended to App.baseUrl with fixed query fields, and sent through NetXUtils.getJson.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MySendAddressChooseRegionAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.Consignee;
import com.caldafen.diyiwenwan.bean2.DeliveryRegion;
import com.caldafen.diyiwenwan.bean2.DeliveryRegionList;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;
import com.caldafen.diyiwenwan.utils.NetXUtils.NetState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces itself, so one onFocusChange and one onClick serve every
 * field and button, including the level labels inside the chooser dialog.
 */
public class MyAccount_SendAddressNewEditFragment extends Fragment implements OnFocusChangeListener, OnClickListener{
	private String flag;//表明是新建配送地址或编辑地址
	private View view;
	private EditText name,mobile,addressDetail,postcode;
	private TextView city;
	private View nameClear,mobileClear,addressDetailClear,postcodeClear;
	private AlertDialog cityDialog;
	private View submit;
	private User user;
	private Consignee consignee;
	/**
	 * Pairs of region ids: region_lvN is what submit sends, and region_lvN_temp is what the list
	 * dialogs have picked, copied over only when the chooser's OK is pressed. The temp ids also
	 * drive filtering, so the level N+1 list shows children of region_lvN_temp.
	 */
	private int region_lv1,region_lv1_temp,region_lv2,region_lv2_temp,region_lv3,region_lv3_temp,region_lv4,region_lv4_temp;
	private TextView lv1,lv2,lv3,lv4;
	/**
	 * Names matching the temp ids; the chooser's OK button joins them with spaces into the city
	 * field.
	 */
	private String lv1_temp,lv2_temp,lv3_temp,lv4_temp;
	private AlertDialog countryDialog;
	private AlertDialog provinceDialog;
	private AlertDialog districtDialog;
	private ArrayList<DeliveryRegion> datas = new ArrayList<DeliveryRegion>(); //区域列表未取到前为空
	/**
	 * Set true when the city field is clicked; loadData then builds the delivery-region request
	 * instead of the generic one.
	 */
	private boolean isDownloadRegion;
	/**
	 * Controller name sent with every request and shared between flows: delete and submit switch
	 * it to uc_address, and isLoadDeliveryRegion sets it back before a region download.
	 */
	private String ctl = "delivery_region";
	/**
	 * Action read by saveOrDeleteAddress, either save or del; it decides how the request body is
	 * built.
	 */
	private String act;
	/**
	 * Raw response of the last region download, kept so the background writer in regionFile(1) can
	 * save it to disk.
	 */
	private String json;
	/**
	 * JSON body built by submitNewEditAddress; it must be set before saveOrDeleteAddress runs with
	 * act save.
	 */
	private String mapRequestData;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//获取Activity传递过来的值
		flag = getArguments().getString("flag");
		// Only the exact edit flag string loads a consignee; any other flag, including a missing
		// one, takes the create defaults below.
		if("编辑配送地址".equals(flag)){
			// The arguments are read during attach, before onCreateView, so initView can fill the
			// fields from them.
			consignee = (Consignee)getArguments().getSerializable("consignee");
			//用于区域选择对话框显示
			lv1_temp = consignee.getRegion_lv1_name();
			lv2_temp = consignee.getRegion_lv2_name();
			lv3_temp = consignee.getRegion_lv3_name();
			lv4_temp = consignee.getRegion_lv4_name();
			//用于提交配送地址时
			region_lv1 = Integer.parseInt(consignee.getRegion_lv1());
			// Each region id arrives as a string and is parsed to int; a non-numeric value throws
			// NumberFormatException here.
			region_lv2 = Integer.parseInt(consignee.getRegion_lv2());
			region_lv3 = Integer.parseInt(consignee.getRegion_lv3());
			region_lv4 = Integer.parseInt(consignee.getRegion_lv4());
			//用于选择框的过渡转变
			region_lv1_temp = Integer.parseInt(consignee.getRegion_lv1());
			region_lv2_temp = Integer.parseInt(consignee.getRegion_lv2());
			region_lv3_temp = Integer.parseInt(consignee.getRegion_lv3());
			region_lv4_temp = Integer.parseInt(consignee.getRegion_lv4());
		}else{
			//用于区域选择对话框
			lv1_temp = "中国";
			lv2_temp = "北京";
			lv3_temp = "北京";
			lv4_temp = "东城区";
			//用于提交配送地址
			region_lv1 = 1;
			// These defaults are what gets submitted if the chooser is confirmed without changes;
			// the city field stays empty until OK, so submit still needs one pass through the
			// chooser.
			region_lv2 = 2;
			region_lv3 = 52;
			region_lv4 = 500;
			//用于区域选择过渡转变
			region_lv1_temp = 1;
			region_lv2_temp = 2;
			region_lv3_temp = 52;
			region_lv4_temp = 500;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The logged-in user supplies the name and password placed in every request built later.
		user = ((App)getActivity().getApplication()).getLoginUser();
		view = inflater.inflate(R.layout.myaccount_sendaddress_item_new_edit, container,false);
		initView();
		return view;
	}

	private void initView() {
		View backView = view.findViewById(R.id.img_back);
		TextView title = (TextView)view.findViewById(R.id.custom_title);
		View delView = view.findViewById(R.id.del);
		
		name = (EditText)view.findViewById(R.id.myaccount_sendstyle_new_edit_name);
		mobile = (EditText)view.findViewById(R.id.myaccount_sendstyle_new_edit_mobile);
		city = (TextView)view.findViewById(R.id.myaccount_sendstyle_new_edit_city);
		addressDetail = (EditText)view.findViewById(R.id.myaccount_sendstyle_new_edit_address_detail);
		postcode = (EditText)view.findViewById(R.id.myaccount_sendstyle_new_edit_postcode);
		
		// Edit mode shows the stored values; the city text uses the four region names joined by
		// single spaces, the same format the chooser's OK button writes.
		if("编辑配送地址".equals(flag)){
			//向编辑页面填充数据
			name.setText(consignee.getConsignee());
			mobile.setText(consignee.getMobile());
			city.setText(consignee.getRegion_lv1_name()+" "+consignee.getRegion_lv2_name()+" "+consignee.getRegion_lv3_name()+" "+consignee.getRegion_lv4_name());
			addressDetail.setText(consignee.getAddress());
			postcode.setText(consignee.getZip());
		}
		
		nameClear = view.findViewById(R.id.myaccount_sendstyle_new_edit_name_clear);
		mobileClear = view.findViewById(R.id.myaccount_sendstyle_new_edit_mobile_clear);
		addressDetailClear = view.findViewById(R.id.myaccount_sendstyle_new_edit_address_detail_clear);
		postcodeClear = view.findViewById(R.id.myaccount_sendstyle_new_edit_postcode_clear);
		submit = view.findViewById(R.id.myaccount_sendstyle_new_edit_submit);
		
		// Focus changes toggle each field's clear button, while clicks on clear buttons, city,
		// back, delete and submit all go to onClick.
		name.setOnFocusChangeListener(this);
		mobile.setOnFocusChangeListener(this);
		addressDetail.setOnFocusChangeListener(this);
		postcode.setOnFocusChangeListener(this);
		
		nameClear.setOnClickListener(this);
		mobileClear.setOnClickListener(this);
		addressDetailClear.setOnClickListener(this);
		postcodeClear.setOnClickListener(this);
		
		city.setOnClickListener(this);
		
		backView.setOnClickListener(this);
		delView.setOnClickListener(this);
		submit.setOnClickListener(this);
		
		// The flag doubles as the title; the delete button is hidden only when the flag equals the
		// create string.
		title.setText(flag);
		if(flag.equals("创建配送地址")){
			delView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each clear button is visible only while its own field has focus; other view ids are
		// ignored.
		switch (v.getId()) {
		case R.id.myaccount_sendstyle_new_edit_name: //姓名
			if(hasFocus){
				nameClear.setVisibility(View.VISIBLE);
			}else{
				nameClear.setVisibility(View.GONE);
			}
			break;
		case R.id.myaccount_sendstyle_new_edit_mobile: //手机号
			if(hasFocus){
				mobileClear.setVisibility(View.VISIBLE);
			}else{
				mobileClear.setVisibility(View.GONE);
			}
			break;
		case R.id.myaccount_sendstyle_new_edit_address_detail://详细地址
			if(hasFocus){
				addressDetailClear.setVisibility(View.VISIBLE);
			}else{
				addressDetailClear.setVisibility(View.GONE);
			}
			break;
		case R.id.myaccount_sendstyle_new_edit_postcode: //邮编
			if(hasFocus){
				postcodeClear.setVisibility(View.VISIBLE);
			}else{
				postcodeClear.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	//点击事件
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		//标题栏
		case R.id.img_back: //返回
			// Back closes the host activity without saving anything.
			getActivity().finish();
			break;
		case R.id.del: //删除
			// Switches the shared ctl and act before the request; the activity finishes right
			// away, so the response arrives after the page is gone.
			act = "del";
			ctl = "uc_address";
			saveOrDeleteAddress();
			getActivity().finish();
			break;
			
		//清除填写信息
		case R.id.myaccount_sendstyle_new_edit_name_clear:
			name.setText("");
			break;
		case R.id.myaccount_sendstyle_new_edit_mobile_clear:
			mobile.setText("");
			break;
		case R.id.myaccount_sendstyle_new_edit_address_detail_clear:
			addressDetail.setText("");
			break;
		case R.id.myaccount_sendstyle_new_edit_postcode_clear:
			postcode.setText("");
			break;
			
		//选择省市
		case R.id.myaccount_sendstyle_new_edit_city:
			// The chooser dialog is shown first and the region list loaded after it; with no cache
			// file the list arrives later from the network, so level dialogs opened before then
			// show empty lists.
			isDownloadRegion = true; //下载地址列表文件的标志
			chooseCity();
			isLoadDeliveryRegion();
			break;
		//区域对话框
		case R.id.myaccount_sendaddress_chooseregion_lv1:
			// These level labels live inside the chooser dialog and reach here because chooseCity
			// registers this fragment as their listener.
			country();
			break;
		case R.id.myaccount_sendaddress_chooseregion_lv2:
			province();
			break;
		case R.id.myaccount_sendaddress_chooseregion_lv3:
			city();
			break;
		case R.id.myaccount_sendaddress_chooseregion_lv4:
			district();
			break;
		//提交填写好的信息
		case R.id.myaccount_sendstyle_new_edit_submit:
			submitNewEditAddress();
			break;
		default:
			break;
		}
	}
	
	/** 弹出选择省市对话框  */
	private void chooseCity(){
		// A new dialog and new lv1..lv4 labels are made on each open, replacing the fields so the
		// level dialogs update the labels of the dialog now showing.
		final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.myaccount_sendaddress_chooseregion, null);
		//初始化控件
		lv1 = (TextView)view.findViewById(R.id.myaccount_sendaddress_chooseregion_lv1);
		lv2 = (TextView)view.findViewById(R.id.myaccount_sendaddress_chooseregion_lv2);
		lv3 = (TextView)view.findViewById(R.id.myaccount_sendaddress_chooseregion_lv3);
		lv4 = (TextView)view.findViewById(R.id.myaccount_sendaddress_chooseregion_lv4);
		
		//初始化确定取消按钮
		Button cancel = (Button)view.findViewById(R.id.myaccount_sendaddress_chooseregion_cancel);
		Button ok = (Button)view.findViewById(R.id.myaccount_sendaddress_chooseregion_ok);
		
		lv1.setOnClickListener(this);
		lv2.setOnClickListener(this);
		lv3.setOnClickListener(this);
		lv4.setOnClickListener(this);
		
		//判断显示的是"编辑配送地址"还是"新建配送地址"
		if("编辑配送地址".equals(flag)){
			// The labels start from the consignee or the defaults, not from the temp names, while
			// the temp ids keep any earlier unconfirmed picks.
			lv1.setText(consignee.getRegion_lv1_name());
			lv2.setText(consignee.getRegion_lv2_name());
			lv3.setText(consignee.getRegion_lv3_name());
			lv4.setText(consignee.getRegion_lv4_name());
		}else{
			lv1.setText("中国");
			lv2.setText("北京");
			lv3.setText("北京");
			lv4.setText("东城区");
		}
		// Cancel only closes the dialog; region_lvN and the city text stay as they were, and the
		// temp fields are not reset.
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取事先存储的区域数据并显示
				region_lv1=region_lv1_temp;
				region_lv2=region_lv2_temp;
				region_lv3=region_lv3_temp;
				region_lv4=region_lv4_temp;
				city.setText(lv1_temp+" "+lv2_temp+" "+lv3_temp+" "+lv4_temp);
				System.out.println(region_lv1_temp+".."+region_lv2_temp+".."+region_lv3_temp+".."+region_lv4_temp);
				System.out.println(region_lv1_temp+".."+region_lv2_temp+".."+region_lv3_temp+".."+region_lv4_temp);
				System.out.println(region_lv1_temp+".."+region_lv2_temp+".."+region_lv3_temp+".."+region_lv4_temp);

				System.out.println(region_lv1_temp+".."+region_lv2_temp+".."+region_lv3_temp+".."+region_lv4_temp);
				ad.dismiss();
			}
		});
		// The content view is set after show because AlertDialog builds its own layout when first
		// shown, which would replace a view set earlier.
		ad.show();
		ad.getWindow().setContentView(view);
	}
	/** 向服务器发送请求，获取地址列表  */
	private void loadData(){
		// The region request carries the password and session id but no user name;
		// isDownloadRegion picks which body builder runs.
		RequestData requestData = new RequestData(App.city_id, ctl, null, App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
		String result = null;
		if(isDownloadRegion){
			result = RequestData.getJsonDeliveryRegion(requestData);
		}else{
			result = RequestData.getJson(requestData);
		}
		//用Base64编码
		result = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
		// Base64.DEFAULT output contains line breaks and may contain +, / and =, so it is
		// URL-encoded to stay intact inside the query string.
		try {
			//进行URLEncoder转码
			result = URLEncoder.encode(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//获取URL拼接字段
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1,ctl, null, "app", "android");
		// Fixed query fields follow the encoded body: i_type 0, r_type 1, the current ctl, act
		// passed as null, from app and dev_type android.
		String encodeJson = "&i_type="+requestDataAfter.getI_type()+"&r_type="+requestDataAfter.getR_type()+"&ctl="+requestDataAfter.getCtl()+"&act="+requestDataAfter.getAct()+"&from="+requestDataAfter.getFrom()+"&dev_type="+requestDataAfter.getDev_type();
		final String url = App.baseUrl + result+encodeJson;
		// Runs asynchronously; the response is parsed with Gson into the flat region list, kept in
		// json and written to the cache file. The error callback does nothing, so datas keeps its
		// previous content.
		NetXUtils.getJson(getActivity(), url, new NetState() {
			@Override
			public void ok(String json) {
				DeliveryRegionList decodeJson = new Gson().fromJson(json, DeliveryRegionList.class);
				datas = decodeJson.getRegion_list();
				MyAccount_SendAddressNewEditFragment.this.json = json;
				regionFile(1);
			}
			@Override
			public void error(String error) {
			}
		});
	}

	/**
	 * Callers set act and ctl first: submitNewEditAddress sets save and uc_address after filling
	 * mapRequestData, and the delete click sets del and uc_address.
	 */
	private void saveOrDeleteAddress(){
		//用于保存转码后的JSON串
		String result = null;
		//用于判断进行的什么操作
		if("save".equals(act)){
			// For save the prepared JSON is only Base64 encoded, since it already carries ctl,
			// act, user and region fields inside it.
			result = Base64.encodeToString(mapRequestData.getBytes(), Base64.DEFAULT);
		}else if("del".equals(act)){
			// Delete needs the consignee id, so this branch relies on edit mode, where the
			// consignee was read from the arguments.
			RequestData requestData = new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
			int id = Integer.parseInt(consignee.getId());
			requestData.setAct(act);
			result = RequestData.getJsonActId(requestData, id);
			//用Base64编码
			result = Base64.encodeToString(result.getBytes(), Base64.DEFAULT);
		}
		try {
			//进行URLEncoder转码
			result = URLEncoder.encode(result, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		//获取URL拼接字段
		RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1,ctl, act, "app", "android");
		// Unlike loadData, act is sent here, so save or del appears in the query string as well.
		String joiningJson = "&i_type="+requestDataAfter.getI_type()+"&r_type="+requestDataAfter.getR_type()+"&ctl="+requestDataAfter.getCtl()+"&act="+requestDataAfter.getAct()+"&from="+requestDataAfter.getFrom()+"&dev_type="+requestDataAfter.getDev_type();
		final String url = App.baseUrl + result+joiningJson;
		final Activity activity = getActivity(); //删除后页面已关闭，回调时fragment已分离
		NetXUtils.getJson(activity, url, new NetState() {
			@Override
			public void ok(String data) {
				// Any server reply closes the activity; the reply content is only printed, not
				// checked.
				System.out.println("result : "+data);
				activity.finish();
			}
			@Override
			public void error(String error) {
			}
		});
	}
	
	/** 文件存储的方法调用  */
	private void isLoadDeliveryRegion(){
		//检查外部存储是否可用
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			
			// Reached only with mounted external storage; otherwise a toast is shown and datas
			// keeps its content. The cache file sits in the parent of the external cache
			// directory, the same path regionFile reads and writes.
			File file = getActivity().getExternalCacheDir();
	        File req = new File(file.getParent(), "region.txt");
			// The file's presence alone decides: once it exists the list is read locally and not
			// downloaded again here, whatever the file holds.
			if(!req.exists()){ //直接请求网络获取数据
				// ctl may still be uc_address after a save or delete, so it is reset for the
				// region request.
				ctl = "delivery_region";
				loadData();
			}else{
				regionFile(0); //从本地文件获取数据
			}
		}else{
			Toast.makeText(getActivity(), "没有读写文件权限", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 对地址列表文件进行存储、读取操作  */
	private void regionFile(final int type){
		// type 1 writes the last downloaded json to the file, type 0 reads the file into datas;
		// other values do nothing.
		if(type == 1){ //向SD卡存储文件
			// The write runs on a pool thread so file output stays off the main thread; a new pool
			// is created on each call.
			ExecutorService pool = Executors.newFixedThreadPool(3);
			pool.execute(new Runnable() {
				@Override
				public void run() {
					//写数据到SD卡
					File file = view.getContext().getExternalCacheDir(); //页面可能已关闭，fragment已分离
					File f = new File(file.getParent(), "region.txt");
					FileOutputStream fos = null;
					OutputStreamWriter osw = null;
					try {
						fos = new FileOutputStream(f);
						osw = new OutputStreamWriter(fos, "utf-8");
						// Bytes are written with the platform default charset, which is UTF-8 on
						// Android, matching the UTF-8 reader in the type 0 branch.
						fos.write(json.getBytes());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						try {
							if(fos != null) fos.close();
							if(osw != null) osw.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}else if(type == 0){ //从SD卡读取文件
			// Reading happens on the calling thread, which is the main thread when reached from
			// the city click.
			File file = getActivity().getExternalCacheDir();
	        File req = new File(file.getParent(), "region.txt");
	        
	        FileInputStream fis = null;
			try {
				fis = new FileInputStream(req);
				InputStreamReader isr = new InputStreamReader(fis, "utf-8"); //按字符读，汉字不会被1024字节的分块截断
				char[] buffer = new char[1024];
				StringBuffer sb = new StringBuffer();
				int len;
				// Characters are appended in chunks of up to 1024, e.g. a 2500-character file
				// gives reads of 1024, 1024 and 452, then -1 ends the loop.
				while((len = isr.read(buffer))!=-1){
					sb.append(buffer, 0, len);
				}
				JSONArray regionJa = null;
				try {
					JSONObject jsonObject = new JSONObject(sb.toString());
					regionJa = (JSONArray) jsonObject.get("region_list");
					// datas is replaced before the loop, so a JSONException part way leaves only
					// the entries parsed so far, while a missing file leaves the old list.
					datas = new ArrayList<DeliveryRegion>();
					for(int i=0;i<regionJa.length();i++){
						JSONObject jo = regionJa.getJSONObject(i); 
						//解析数据
						DeliveryRegion deliveryRegion = new DeliveryRegion(); 
						// All four fields are kept as strings; the dialogs compare region_level
						// and pid against text such as "1" or a temp id turned into text.
						deliveryRegion.setId(jo.getString("id"));
						deliveryRegion.setPid(jo.getString("pid"));
						deliveryRegion.setName(jo.getString("name"));
						deliveryRegion.setRegion_level(jo.getString("region_level"));
						
						datas.add(deliveryRegion);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 显示country选择框 */
	private void country() {
		// Level 1 has no parent filter; picking one changes only the level-1 label and temp
		// values, leaving the lower levels as they were.
		countryDialog = new AlertDialog.Builder(getActivity()).create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.myaccount_sendaddress_chooseregion_list, null);
		ListView lv = (ListView) view
				.findViewById(R.id.myaccount_sendaddress_chooseregion_listview);
		final ArrayList<DeliveryRegion> countryList = new ArrayList<DeliveryRegion>();
		for (int i = 0; i < datas.size(); i++) {
			DeliveryRegion dr = datas.get(i);
			if (dr.getRegion_level().equals("1")) {
				countryList.add(dr);
			}
		}
		lv.setAdapter(new MySendAddressChooseRegionAdapter(getActivity(),
				countryList));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeliveryRegion dr = countryList.get(position);
				lv1.setText(dr.getName());
				lv1_temp = dr.getName();
				region_lv1_temp = Integer.parseInt(dr.getId());
				countryDialog.dismiss();
			}
		});
		countryDialog.setCancelable(true);
		countryDialog.show();
		Window w = countryDialog.getWindow();
		w.setContentView(view);
		w.setGravity(Gravity.BOTTOM);
	}

	/** 显示province选择框 */
	private void province() {
		provinceDialog = new AlertDialog.Builder(getActivity()).create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.myaccount_sendaddress_chooseregion_list, null);
		ListView lv = (ListView) view
				.findViewById(R.id.myaccount_sendaddress_chooseregion_listview);
		final ArrayList<DeliveryRegion> provinceList = new ArrayList<DeliveryRegion>();
		for (int i = 0; i < datas.size(); i++) {
			DeliveryRegion dr = datas.get(i);
			// Keeps level-2 entries whose pid equals the chosen level-1 id as text, e.g.
			// region_lv1_temp 1 keeps entries with pid "1".
			if (dr.getRegion_level().equals("2")) {
				if (dr.getPid().equals("" + region_lv1_temp)) {
					provinceList.add(dr);
				}
			}
		}
		lv.setAdapter(new MySendAddressChooseRegionAdapter(getActivity(),
				provinceList));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeliveryRegion dr = provinceList.get(position);
				lv2.setText(dr.getName());
				lv2_temp = dr.getName();
				region_lv2_temp = Integer.parseInt(dr.getId());
				provinceDialog.dismiss();

				
				// A province pick also fills the lower levels: the first level-3 child in list
				// order becomes the city, then its first level-4 child the district. A level with
				// no child keeps its old label and temp values.
				for (int i = 0; i < datas.size(); i++) {
					DeliveryRegion drr = datas.get(i);
					if (drr.getPid().equals("" + region_lv2_temp)) {
						if (drr.getRegion_level().equals("3")) {
							lv3.setText(drr.getName());
							lv3_temp = drr.getName();
							region_lv3_temp = Integer.parseInt(drr.getId());
							for (int j = 0; j < datas.size(); j++) {
								DeliveryRegion drrr = datas.get(j);
								if (drrr.getPid().equals("" + region_lv3_temp)) {
									if (drrr.getRegion_level().equals("4")) {
										lv4.setText(drrr.getName());
										lv4_temp = drrr.getName();
										region_lv4_temp = Integer.parseInt(drrr.getId());
										// Only the first match is taken at each level; the outer
										// break stops after the first city.
										break;
									}
								}
							}
							break;
						}
					}
				}
			}
		});
		provinceDialog.setCancelable(true);
		provinceDialog.show();
		Window w = provinceDialog.getWindow();
		w.setContentView(view);
		w.setGravity(Gravity.BOTTOM);
	}

	/** 显示city选择框 */
	private void city() {
		cityDialog = new AlertDialog.Builder(getActivity()).create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.myaccount_sendaddress_chooseregion_list, null);
		ListView lv = (ListView) view
				.findViewById(R.id.myaccount_sendaddress_chooseregion_listview);
		// Keeps level-3 entries whose pid matches the current level-2 temp id.
		final ArrayList<DeliveryRegion> cityList = new ArrayList<DeliveryRegion>();
		for (int i = 0; i < datas.size(); i++) {
			DeliveryRegion dr = datas.get(i);
			if (dr.getRegion_level().equals("3")) {
				if (dr.getPid().equals("" + region_lv2_temp)) {
					cityList.add(dr);
				}
			}
		}
		lv.setAdapter(new MySendAddressChooseRegionAdapter(getActivity(),
				cityList));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeliveryRegion dr = cityList.get(position);
				lv3.setText(dr.getName());
				lv3_temp = dr.getName();
				region_lv3_temp = Integer.parseInt(dr.getId());
				cityDialog.dismiss();

				// As in province(), a city pick fills the district with its first level-4 child in
				// list order, or leaves it unchanged when none exists.
				for (int i = 0; i < datas.size(); i++) {
					DeliveryRegion drr = datas.get(i);
					if (drr.getPid().equals("" + region_lv3_temp)) {
						if (drr.getRegion_level().equals("4")) {
							lv4.setText(drr.getName());
							lv4_temp = drr.getName();
							region_lv4_temp = Integer.parseInt(drr.getId());
							break;
						}
					}
				}
			}
		});
		cityDialog.setCancelable(true);
		cityDialog.show();
		Window w = cityDialog.getWindow();
		w.setContentView(view);
		w.setGravity(Gravity.BOTTOM);
	}

	/** 显示district选择框 */
	private void district() {
		districtDialog = new AlertDialog.Builder(getActivity()).create();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.myaccount_sendaddress_chooseregion_list, null);
		ListView lv = (ListView) view
				.findViewById(R.id.myaccount_sendaddress_chooseregion_listview);
		// Keeps level-4 entries under the current level-3 temp id; picking one ends the cascade
		// without touching other levels.
		final ArrayList<DeliveryRegion> districtList = new ArrayList<DeliveryRegion>();
		for (int i = 0; i < datas.size(); i++) {
			DeliveryRegion dr = datas.get(i);
			if (dr.getRegion_level().equals("4")) {
				if (dr.getPid().equals("" + region_lv3_temp)) {
					districtList.add(dr);
				}
			}
		}
		lv.setAdapter(new MySendAddressChooseRegionAdapter(getActivity(),
				districtList));
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DeliveryRegion dr = districtList.get(position);
				lv4.setText(dr.getName());
				lv4_temp = dr.getName();
				region_lv4_temp = Integer.parseInt(dr.getId());
				districtDialog.dismiss();
			}
		});
		districtDialog.setCancelable(true);
		districtDialog.show();
		Window w = districtDialog.getWindow();
		w.setContentView(view);
		w.setGravity(Gravity.BOTTOM);
	}
	
	/** 提交填好的地址信息到服务器   */
	private void submitNewEditAddress(){
		// Checks run in field order and stop at the first failure with a toast; the phone format
		// is checked only after every field is non-empty.
		if(TextUtils.isEmpty(name.getText().toString())){
			Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(mobile.getText().toString())){
			Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// The city text stays empty in create mode until the chooser's OK is pressed, so this
		// forces one confirmed region pick.
		if(TextUtils.isEmpty(city.getText().toString())){
			Toast.makeText(getActivity(), "请选择省市", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(addressDetail.getText().toString())){
			Toast.makeText(getActivity(), "详细地址不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(postcode.getText().toString())){
			Toast.makeText(getActivity(), "邮编不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!isMobilePhone(mobile.getText().toString())){
			Toast.makeText(getActivity(), "手机号格式不正确", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sets the shared controller and action that saveOrDeleteAddress reads for its query
		// string.
		ctl = "uc_address";
		act = "save";
		JsonObject jo = new JsonObject();
		jo.addProperty("act", "save");
		jo.addProperty("address", addressDetail.getText().toString());
		jo.addProperty("city_id", App.city_id);
		jo.addProperty("consignee", name.getText().toString());
		jo.addProperty("ctl", "uc_address");
		jo.addProperty("email", user.getUser_name());
		// Edit mode sends the consignee's id, while create mode sends 0.
		if("编辑配送地址".equals(flag)){
			jo.addProperty("id", consignee.getId());
		}else{
			jo.addProperty("id", 0);
		}
		// These coordinates are fixed values, unlike loadData, which sends App.m_latitude and
		// App.m_longitude.
		jo.addProperty("m_latitude", 39.987638);
		jo.addProperty("m_longitude", 116.321078);
		jo.addProperty("mobile", mobile.getText().toString());
		jo.addProperty("pwd", user.getUser_pwd());
		// The committed ids are sent, not the temp ones, so picks in the chooser that were never
		// confirmed with OK are not submitted.
		jo.addProperty("region_lv1", region_lv1);
		jo.addProperty("region_lv2", region_lv2);
		jo.addProperty("region_lv3", region_lv3);
		jo.addProperty("region_lv4", region_lv4);
		jo.addProperty("sess_id", App.sess_id);
		jo.addProperty("zip", postcode.getText().toString());
		// The body is stored in the field before the call because saveOrDeleteAddress reads it
		// from there.
		mapRequestData = jo.toString();
		saveOrDeleteAddress();
	}
	
	/**
	 * Accepts exactly 11 digits, a 1 followed by 3 to 9 and nine more digits: 13812345678 passes,
	 * while 12812345678 and 1381234567 fail, as does any surrounding space, since the whole string
	 * must match.
	 */
	public boolean isMobilePhone(String phone) {
		Pattern pattern = Pattern
				.compile("^1[3-9]\\d{9}$",
						Pattern.CASE_INSENSITIVE);
		Matcher m = pattern.matcher(phone);
		return m.matches();
	}
	
}
