/*
 * Renders a form of EventField entries, each row showing a label plus either a free-text box or a
 * dropdown, and writes the user's input back into those same EventField objects through setResult.
 * The choice depends on getValue_scope: one value or fewer gives the EditText, more gives a
 * Spinner filled with those values. Because answers live in the data list rather than in the
 * views, a recycled row is refilled from getResult on each bind, and a caller reads the answers
 * from the list it passed in.
 */
package com.caldafen.diyiwenwan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.bean.EventField;

import java.util.List;

public class EventAdapter extends BaseAdapter{
	private List<EventField> datas;
	private Context context;
	private String TAG="EventAdapter";
	
	public EventAdapter(Context context, List<EventField> datas) {
		this.context =context;
		this.datas =datas;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both yield zero rows.
		if(datas!=null && datas.size()>0){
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_event_commit, null);
			holder.event_show_name = (TextView) convertView.findViewById(R.id.event_show_name);
			holder.event_show_et = (EditText) convertView.findViewById(R.id.event_show_et);
			holder.spinner = (Spinner) convertView.findViewById(R.id.spinner);
			holder.spinner_ll = (LinearLayout) convertView.findViewById(R.id.spinner_ll);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the spinner listener can read this item's value scope.
		final EventField item = datas.get(position);
		
		if(item.getField_show_name()!=null){
			holder.event_show_name.setText(item.getField_show_name());
		}else{
			holder.event_show_name.setText("无字段");
		}
		
		//判断是否为下拉
		if(item.getValue_scope().size()<=1){//EditView
			holder.event_show_et.setVisibility(View.VISIBLE);	//显示EditView
			holder.spinner.setVisibility(View.GONE);			//隐藏Spinner
			holder.spinner_ll.setVisibility(View.GONE);			//隐藏包含Spinner的容器
			
			if(item.getResult()!=null){
				Log.i("======", "EditView 有结果===============" +item.getResult());
				holder.event_show_et.setText(item.getResult());
			}else{
				holder.event_show_et.setText("");
			}
			
			holder.event_show_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Text is saved only when the field loses focus, so text typed into a field
					// that still has focus has not yet reached its EventField.
					if(!hasFocus){		//失去焦点向内存保存数据
						EventField event = datas.get(position);
						String result = ((EditText)v).getText().toString().trim();
						event.setResult(result);
						Log.i(TAG, "onFocusChange---"+result);
					}
				}
			});
		}else{//Spinner
			Log.i("======", "Spinner ===============");
			holder.spinner_ll.setVisibility(View.VISIBLE);		//显示Spinner
			holder.spinner.setVisibility(View.VISIBLE);			
			holder.event_show_et.setVisibility(View.GONE);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, item.getValue_scope());
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			holder.spinner.setAdapter(adapter);
			//点选spinner将item的结果设置给匹配的数据类
			holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position2, long id) {
					// position2 indexes the same value_scope list given to the ArrayAdapter, so
					// the chosen string itself is stored as the result.
					datas.get(position).setResult(item.getValue_scope().get(position2));
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			
			if(item.getResult()!=null){	
				// A stored result is mapped back to its index in the scope list so the spinner
				// reopens on the value chosen earlier.
				holder.spinner.setSelection(adapter.getPosition(item.getResult()));//根据结果显示已选中的項目
				Log.i("======", "Spinner 有结果==============="+holder.spinner.getSelectedItem());
			}
		}
		Log.i("list===", "list====getResult"+item.getResult());
		Log.i("list===", "list====getValue_scope"+item.getValue_scope()+"==size=="+item.getValue_scope().size());
		return convertView;
	}
	class ViewHolder {
		private TextView event_show_name;
		private EditText event_show_et;
		private Spinner spinner;
		private LinearLayout spinner_ll;
	}
}
