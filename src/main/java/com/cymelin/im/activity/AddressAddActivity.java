/*
 * Adds a new delivery address or edits an existing one, chosen by whether the Address_entity
 * passed in the "address" extra has a nonzero id. onCreate first builds three parallel province,
 * city and area lists from the bundled province_data.json and hands them to a three-column
 * OptionsPickerView; the picked levels are joined into the region field. In edit mode the fields
 * are prefilled and the right button is set to delete the address on the server. Saving checks
 * that all four fields are filled, then sends them to addAddress or setAddress. A server code of 0
 * closes the screen, and 3001 logs the user off and opens WelcomeActivity.
 */
package com.cymelin.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.cymelin.DemoCache;
import com.cymelin.R;
import com.cymelin.base.http.AsynNetUtils;
import com.cymelin.base.ui.TActivity;
import com.cymelin.base.util.NetStateUtils;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.ToastManager;
import com.cymelin.base.util.Utils;
import com.cymelin.base.util.log.LogUtil;
import com.cymelin.im.api.UserApi;
import com.cymelin.im.entity.Address_entity;
import com.cymelin.im.view.JsonBean;
import com.cymelin.im.view.JsonFileReader;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 地址添加,编辑
*/
public class AddressAddActivity extends TActivity{
	private static final String TAG="AddressAddActivity";
	private EditText name,phone,address,diqu;
	private LinearLayout save;
	TextView tv_title;
	Address_entity addressentity;
	//================================三级联动
	OptionsPickerView pvOptions;
	/**
	 * Level one of the picker: one entry per province, in file order. The same index i selects
	 * that province's row in options2Items and options3Items.
	 */
	private ArrayList<JsonBean> options1Items = new ArrayList<>();
	/**
	 * options2Items.get(i) holds the city names of province i.
	 */
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	/**
	 * options3Items.get(i).get(c) holds the area names of city c in province i, and always has at
	 * least one entry (see initJsonData).
	 */
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressadd);
		findViews();
		
		// This must run before setPicker below, because the picker is given these lists after they
		// are filled.
		initJsonData();
		// The caller must supply this extra, because getId() is called on it straight away.
		// AddressListActivity passes a new entity for the add case.
		addressentity= getIntent().getParcelableExtra("address");
		// A nonzero id means an existing address, so this is edit mode. Any other id leaves the
		// title as it is and the delete button hidden.
		if(addressentity.getId()!=0){
			loaddata(addressentity);
		    tv_title.setText("编辑收货地址");
		    ib_right.setVisibility(View.VISIBLE);
		    ib_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					delete();
				}
			});
		}
		
		//==========================三级联动
		
		pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String tx = options1Items.get(options1).getPickerViewText() + " "
						+ options2Items.get(options1).get(options2)
						+ " "
						+ options3Items.get(options1).get(options2).get(options3);
				
				diqu.setText(tx);
			}
		})

		.setTitleText("")

		.setLineSpacingMultiplier(1.9f)
		
		.setSubmitColor(Color.WHITE)
		.setCancelColor(Color.WHITE)
		.setSubCalSize(14)
		
		.setDividerColor(getResources().getColor(R.color.aa2))
		.setBgColor(getResources().getColor(R.color.aa1))
		.setTitleBgColor(getResources().getColor(R.color.aa))
		.setContentTextSize(14)
		
		.isCenterLabel(true)
		.setTextColorCenter(Color.WHITE)
		.setOutSideCancelable(false)
		.build();
		
		// The picker gets its column data here, after the lists are complete.
		pvOptions.setPicker(options1Items, options2Items, options3Items);
		
		//================================三级联动
		
		if (Utils.getApiLevel() >= Build.VERSION_CODES.KITKAT) {
			int h = Utils.getStatusBarHeight_v2(getResources());
			if (h > 0) {
				// On API 19 and above the root view is pushed down by the status bar height, so
				// the content does not sit under the status bar.
				findView(R.id.main).setPadding(0, h, 0, 0);
			}
		}
	}
	/**
	 * The whole region text is stored in the entity's province field, because saveAddress sends
	 * the region field as "province". Concatenating with "" turns a null field into the text
	 * "null".
	 */
	void loaddata(Address_entity addressentity){
		name.setText(""+addressentity.getConsignee_name());
		phone.setText(""+addressentity.getConsignee_phone());
		diqu.setText(""+addressentity.getProvince());
		address.setText(""+addressentity.getAddress());
	}
	 private void findViews(){
		 tv_title=(TextView)findViewById(R.id.tv_title);
	    	name=(EditText)findViewById(R.id.address_name);
	    	phone=(EditText)findViewById(R.id.address_phone);
	    	address=(EditText)findViewById(R.id.address_address);
	    	diqu=(EditText)findViewById(R.id.address_diqu);
	    	save=(LinearLayout)findViewById(R.id.address_save);
	    	save.getViewTreeObserver();
	        // Tapping the region field opens the picker instead of relying on typed input.
	        diqu.setOnClickListener(buttonClickListener);
	    	save.setOnClickListener(buttonClickListener);
	    	btnBack = (ImageButton) findViewById(R.id.ib_left);
	    	ib_right=(ImageButton) findViewById(R.id.ib_right);
	    	if (btnBack != null) {
	    		btnBack.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
	    	}
	    }
	 /**
	  * Sends a POST to deleteAddress with the token and the current address id. Its callback
	  * branches on the response code in the same way as saveAddress.
	  */
	 void delete(){
		 
		 Map<String,String> param=new HashMap<String, String>();
			param.put("token",UserApi.getAccessToken(this.getApplicationContext()));
			param.put("id",addressentity.getId()+"");
			
			param.put("app", getString(R.string.app_type));
			param.put("version",Utils.getLocalAppVersion(mContext)+"");
			
			AsynNetUtils.post(getString(R.string.baseUrl)+"address/deleteAddress", param, new AsynNetUtils.Callback() {
				@Override
				public void onResponse(String response) {
					LogUtil.i(TAG,response);
					try {
						// A missing "code" makes the unboxing to int throw. Like a JSON parse
						// failure, it is caught below, so the screen stays open with no message.
						JSONObject j=JSONObject.parseObject(response);
						int code=j.getInteger("code");
						String info=j.getString("info");
						if(code==0){
							ToastManager.showToast(mContext, "删除成功");
							finish();
						}else if(code==3001){
							//token失效，请重新登录
							Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
							// Code 3001 shows the server's info text, logs the user off and opens
							// WelcomeActivity. This screen is not finished here.
							UserApi.logOff(mContext);
							startActivity(new Intent(AddressAddActivity.this,WelcomeActivity.class));
						}else{
							Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});	 
	 }
	 View.OnClickListener buttonClickListener = new View.OnClickListener() {
		 
	    	public void onClick(View v) {
	    		switch (v.getId()) {
	    		case R.id.address_diqu:
	    			LogUtil.i(TAG,"打开三级联动!!");
 				    //隐藏输入法
 				    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
 	                imm.hideSoftInputFromWindow(address.getWindowToken(), 0);
 	                showPickerView();
	    			break;
	    		case R.id.address_save:
	    			saveAddress();
	    			break;

	    		}
	    	}
	    };
   
    private void saveAddress(){
	    // All four trimmed fields must be non-empty. Otherwise nothing is sent and only the prompt
	    // toast appears.
	    if(!StringUtils.isEmpty(name.getText().toString().trim())&&
	    		!StringUtils.isEmpty(phone.getText().toString().trim())&&
	    		!StringUtils.isEmpty(diqu.getText().toString().trim())&&
	    		!StringUtils.isEmpty(address.getText().toString().trim())){
	    	try {
		    	// Edit mode calls setAddress and includes the id. Add mode, in the else branch,
		    	// calls addAddress without an id. Both send the fields as GET query parameters.
		    	if(addressentity.getId()!=0){
		    		String URL = this.getString(R.string.baseUrl)+"address/setAddress";
					OkHttpUtils
					.get()
					.url(URL)
					.addParams("token",UserApi.getAccessToken(this.getApplicationContext()))
					.addParams("consigneeName", ""+name.getText().toString().trim())
					.addParams("consigneePhone", ""+phone.getText().toString().trim())
					.addParams("province", ""+diqu.getText().toString().trim())
					.addParams("address", ""+address.getText().toString().trim())
					.addParams("id", ""+addressentity.getId())
					.addParams("app", this.getString(R.string.app_type))
					.addParams("version",Utils.getLocalAppVersion(mContext)+"")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							// If there is no network type (0), a connectivity message is shown.
							// Otherwise the is_test string chooses between a generic server
							// message ("0") and the raw exception text.
							if(NetStateUtils.getAPNType(mContext)==0){
								ToastManager.showToast(mContext, "网络连接不可用");
							}else{
								if(getString(R.string.is_test).equals("0")){
									ToastManager.showToast(mContext, "服务器连接异常");
								}else{
									ToastManager.showToast(mContext, ""+e.getMessage());
								}
							}
						}

						@Override
						public void onResponse(String response) {

							try {
								JSONObject j=JSONObject.parseObject(response);
								int code=j.getInteger("code");
								String info=j.getString("info");
								if(code==0){
									// Inside this branch the id is nonzero, so the "modified"
									// message is the one shown.
									if(addressentity.getId()!=0)
										ToastManager.showToast(mContext, "修改成功");
									else
										ToastManager.showToast(mContext, "添加成功");
									finish();
								}else if(code==3001){
									//token失效，请重新登录
									Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
									UserApi.logOff(mContext);
									startActivity(new Intent(AddressAddActivity.this,WelcomeActivity.class));
								}else{
									Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
		    	}else{
		    		String URL = this.getString(R.string.baseUrl)+"address/addAddress";
					OkHttpUtils
					.get()
					.url(URL)
					.addParams("token",UserApi.getAccessToken(this.getApplicationContext()))
					.addParams("consigneeName", ""+name.getText().toString().trim())
					.addParams("consigneePhone", ""+phone.getText().toString().trim())
					.addParams("province", ""+diqu.getText().toString().trim())
					.addParams("address", ""+address.getText().toString().trim())
					.addParams("app", this.getString(R.string.app_type))
					.addParams("version",Utils.getLocalAppVersion(mContext)+"")
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							if(NetStateUtils.getAPNType(mContext)==0){
								ToastManager.showToast(mContext, "网络连接不可用");
							}else{
								if(getString(R.string.is_test).equals("0")){
									ToastManager.showToast(mContext, "服务器连接异常");
								}else{
									ToastManager.showToast(mContext, ""+e.getMessage());
								}
							}
						}

						@Override
						public void onResponse(String response) {

							try {
								JSONObject j=JSONObject.parseObject(response);
								int code=j.getInteger("code");
								String info=j.getString("info");
								if(code==0){
									// Inside this branch the id is zero, so the "added" message is
									// the one shown.
									if(addressentity.getId()!=0)
										ToastManager.showToast(mContext, "修改成功");
									else
										ToastManager.showToast(mContext, "添加成功");
									finish();
								}else if(code==3001){
									//token失效，请重新登录
									Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
									UserApi.logOff(mContext);
									startActivity(new Intent(AddressAddActivity.this,WelcomeActivity.class));
								}else{
									Toast.makeText(DemoCache.getContext(), info, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
		    	}
			
			} catch (Exception e) {
			}
	    }else{
	    	ToastManager.showToast(mContext, "请完善收货地址");
	    }
	}
   
    //===============================三级联动省市区
    
    private void showPickerView() {// 弹出选择器
    	pvOptions.show();
    }
    
    private void initJsonData() {//解析数据

    	String JsonData = JsonFileReader.getJson(this, "province_data.json");//获取assets目录下的json文件数据
    	ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
    	
    	/**
		 * 添加省份数据
		 * 
		 * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
		 * PickerView会通过getPickerViewText方法获取字符串显示出来。
		 */
    	options1Items = jsonBean;
    	
    	// Builds one city list and one per-city area list for each province. For example, a
    	// province with city A (areas x, y) and city B (no areas) gives ["A","B"] in options2Items
    	// and [["x","y"],[""]] in options3Items.
    	for (int i = 0; i < jsonBean.size(); i++){//遍历省份
    		ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
    		ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

    		for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
    			String CityName = jsonBean.get(i).getCityList().get(c).getName();
    			CityList.add(CityName);//添加城市

    			ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

    			//如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
    			if (jsonBean.get(i).getCityList().get(c).getArea() == null
    					|| jsonBean.get(i).getCityList().get(c).getArea().size() == 0) {
    				// Every city gets at least one area entry, so the third picker column always
    				// has a valid index 0 for any selected city.
    				City_AreaList.add("");
    			} else {

    				for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
    					String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

    					City_AreaList.add(AreaName);//添加该城市所有地区数据
    				}
    			}
    			Province_AreaList.add(City_AreaList);//添加该省所有地区数据
    		}

			/**
			 * 添加城市数据
			 */
    		options2Items.add(CityList);

			/**
			 * 添加地区数据
			 */
    		options3Items.add(Province_AreaList);

    	}
    }
    
    /**
     * Parses the JSON text as an array and converts each element to a JsonBean with Gson. If
     * anything fails, including a non-object element (optJSONObject then gives null), the loop
     * stops and the beans parsed so far are returned. Unparseable text therefore gives an empty
     * picker.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
    	ArrayList<JsonBean> detail = new ArrayList<>();
    	try {
    		JSONArray data = new JSONArray(result);
    		Gson gson = new Gson();
    		for (int i = 0; i < data.length(); i++) {
    			JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
    			detail.add(entity);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return detail;
    }
}
