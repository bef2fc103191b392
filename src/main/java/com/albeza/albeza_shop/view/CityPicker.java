/*
 * Three linked scroll columns for province, city and county, filled from the bundled city.json
 * asset and narrowed by saved preferences. The constructor parses the asset into full collections,
 * and parseCitys then builds narrowed copies of them. onFinishInflate later loads those copies
 * into the three ScrollerNumberPicker columns through CitycodeUtil. Settling a province reloads
 * the city and county columns, settling a city reloads the counties, and settling a county records
 * its code. Every settle posts a REFRESH_VIEW message whose handler notifies the
 * OnSelectingListener.
 */
package com.albeza.albeza_shop.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.utils.CitycodeUtil;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择
 */
public class CityPicker extends LinearLayout{
	
	private static final int REFRESH_VIEW = 1;
	private ScrollerNumberPicker provincePicker,cityPicker,counyPicker;
	
	private OnSelectingListener onSelectingListener;
	
	/**
	 * Last settled index of each column. Starting at -1 means the first settle always reloads the
	 * dependent columns.
	 */
	private int tempProvinceIndex=-1,temCityIndex=-1,tempCounyIndex=-1;
	
	private String city_string;//返回地址所在位置
	private String city_code_string;//返回地址结果
	private Context context;

	private List<Cityinfo> province_list = new ArrayList<Cityinfo>();//所有省
	/**
	 * The *2 collections are what the columns show. They are keyed like the full ones: city lists
	 * by province id, county lists by city id.
	 */
	private List<Cityinfo> province_list2 = new ArrayList<Cityinfo>();//配置后的省
	private HashMap<String, List<Cityinfo>> city_map = new HashMap<String, List<Cityinfo>>();//所有市
	private HashMap<String, List<Cityinfo>> city_map2 = new HashMap<String, List<Cityinfo>>();//配置后的市
	private HashMap<String, List<Cityinfo>> couny_map = new HashMap<String, List<Cityinfo>>();//所有区
	private HashMap<String, List<Cityinfo>> couny_map2 = new HashMap<String, List<Cityinfo>>();//配置后的区
	private CitycodeUtil citycodeUtil;
	/**
	 * Controls whether the county column is shown and whether it is included in getCity_string; it
	 * is changed by isAreaShow.
	 */
	private boolean isArea = true;

	public CityPicker(Context context) {
		super(context);
		this.context=context;
		getaddressinfo();
	}
	
	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		getaddressinfo();
	}
    
	/**
	 * Parses the whole asset once per area key. area0 gives the flat province list, and area1 and
	 * area2 give the grouped city and county lists, before parseCitys narrows them.
	 */
	private void getaddressinfo() {
		JSONParser jsonParser = new JSONParser();
		String jsonstring = FileUtil.readAssets(context,"city.json");
		province_list = jsonParser.getJSONParserResult(jsonstring, "area0");
		city_map = jsonParser.getJSONParserResultArray(jsonstring, "area1");
		couny_map = jsonParser.getJSONParserResultArray(jsonstring, "area2");
		parseCitys();
	}

	//解析配置城市
	private void parseCitys(){
		// Three saved settings select the data. add_all equal to "all" keeps everything; otherwise
		// add_province and add_ci_ty are comma-separated lists of province and city names.
		String s = PreferenceUtils.getStringParam("add_ci_ty","");
		String p = PreferenceUtils.getStringParam("add_province","");
		String all = PreferenceUtils.getStringParam("add_all", "");
		if(TextUtils.equals(all,"all")){
			province_list2.addAll(province_list);
			city_map2.putAll(city_map);
			couny_map2.putAll(couny_map);
		}else {
			// Unset settings leave these arrays empty, so the loops below run zero times.
			String[] citys = new String[0];
			String[] provinces = new String[0];
			if (!TextUtils.isEmpty(p)) {
				provinces = p.split(",");
			}
			if (!TextUtils.isEmpty(s)) {
				citys = s.split(",");
			}
			LogUtils.d("citys=" + citys.toString());
			//解析"市"配置
			for (int i = 0; i < citys.length; i++) {
				boolean isAdd = false;
				for (Map.Entry<String, List<Cityinfo>> entry : city_map.entrySet()) {
					List<Cityinfo> cityinfos = entry.getValue();
					for (int j = 0, length = cityinfos.size(); j < length; j++) {
						if (cityinfos.get(j).getCity_name().equals(citys[i])) {
							if (city_map2.containsKey(entry.getKey())) {
								Cityinfo cityinfo1 = new Cityinfo();
								cityinfo1.setCity_name(cityinfos.get(j).getCity_name());
								cityinfo1.setId(cityinfos.get(j).getId());
								city_map2.get(entry.getKey()).add(cityinfo1);
								isAdd = true;
							} else {
								List<Cityinfo> cityinfos2 = new ArrayList<Cityinfo>();
								Cityinfo cityinfo2 = new Cityinfo();
								cityinfo2.setCity_name(cityinfos.get(j).getCity_name());
								cityinfo2.setId(cityinfos.get(j).getId());
								cityinfos2.add(cityinfo2);
								city_map2.put(entry.getKey(), cityinfos2);
								isAdd = true;
							}
							break;
						}
					}
					// isAdd stops the search through further provinces once the inner loop has
					// found the name.
					if (isAdd) {
						break;
					}
				}
			}
			//解析"省"配置
			for (int i = 0; i < provinces.length; i++) {
				for (int j = 0, length = province_list.size(); j < length; j++) {
					if (province_list.get(j).getCity_name().contains(provinces[i])) {
						if(city_map2.containsKey(province_list.get(j).getId())) {
							Cityinfo cityinfo1 = new Cityinfo();
							cityinfo1.setCity_name(province_list.get(j).getCity_name());
							cityinfo1.setId(province_list.get(j).getId());
							province_list2.add(cityinfo1);
						}
						break;
					}
				}
			}
			//解析"区"配置
			for (Map.Entry<String, List<Cityinfo>> entry : city_map2.entrySet()) {
				List<Cityinfo> cityinfos = entry.getValue();
				for (int i = 0, length = cityinfos.size(); i < length; i++) {
					if (couny_map.containsKey(cityinfos.get(i).getId())) {
						couny_map2.put(cityinfos.get(i).getId(), couny_map.get(cityinfos.get(i).getId()));
					}
				}
			}
			// If no configured city matched, none was set, or none of their provinces matched, the
			// whole data set is used, whatever the province setting says.
			if(city_map2.size()==0 || province_list2.size()==0){
				province_list2.addAll(province_list);
				city_map2.putAll(city_map);
				couny_map2.putAll(couny_map);
			}
			LogUtils.d("citysMap=" + new Gson().toJson(city_map2, Map.class));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the three columns into this layout. This runs after the constructor, so the
		// narrowed data from parseCitys is already in place.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this, true);
		citycodeUtil = CitycodeUtil.getSingleton();
		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		// Initial state: provinces at index 0, cities seeded from the first entry of
		// CitycodeUtil's province code list, and counties from the first entry of its city code
		// list.
		provincePicker.setData(citycodeUtil.getProvince(province_list2));
		provincePicker.setDefault(0);

		cityPicker.setData(citycodeUtil.getCity(city_map2,citycodeUtil.getProvince_list_code().get(0)));
		cityPicker.setDefault(0);

		counyPicker.setData(citycodeUtil.getCouny(couny_map2,citycodeUtil.getCity_list_code().get(0)));
		counyPicker.setDefault(0);

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			

			@Override
			public void endSelect(int id, String text) {
				LogUtils.d("provincePicker onSelected : id-->"+id+" text----->"+text);
				// Empty text is ignored, which also leaves the stored index unchanged.
				if(text==null||text.equals(""))
					return;
				// Only a changed province reloads the lower columns. city stays null when the new
				// province has no city codes, and getCouny then receives that null.
				if(tempProvinceIndex!=id){
					LogUtils.d("endselect");
					cityPicker.setData(citycodeUtil.getCity(city_map2,citycodeUtil.getProvince_list_code().get(id)));
					cityPicker.setDefault(0);
					String city = null;
					if(citycodeUtil.getCity_list_code().size()>0){
						city = citycodeUtil.getCity_list_code().get(0);
					}
					counyPicker.setData(citycodeUtil.getCouny(couny_map2,city));
					counyPicker.setDefault(0);
					int lastDay = Integer.valueOf(provincePicker.getListSize());
					if(id>lastDay){
						provincePicker.setDefault(lastDay-1);
					}
				}
				// Posting a message instead of calling the listener directly delivers the
				// notification later, through the handler's message queue.
				tempProvinceIndex=id;
				Message message = new Message();  
				message.what = REFRESH_VIEW;  
				handler.sendMessage(message);
			}

			@Override
			public void selecting(int id, String text) {
				
			}
		});
		
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			

			@Override
			public void endSelect(int id, String text) {
				LogUtils.d("cityPicker onSelected : id-->"+id+" text----->"+text);
				if(text==null||text.equals(""))
					return;
				if(temCityIndex!=id){
					
					// A changed city reloads only the county column, using the city code at the
					// settled index.
					counyPicker.setData(citycodeUtil.getCouny(couny_map2,citycodeUtil.getCity_list_code().get(id)));
					counyPicker.setDefault(0);
					int lastDay = Integer.valueOf(cityPicker.getListSize());
					if(id>lastDay){
						cityPicker.setDefault(lastDay-1);
					}
				}
				temCityIndex=id;
				Message message = new Message();  
				message.what = REFRESH_VIEW;  
				handler.sendMessage(message);
			}

			@Override
			public void selecting(int id, String text) {
				
			}
		});
		
		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			
			@Override
			public void endSelect(int id, String text) {
				LogUtils.d("counyPicker onSelected : id-->"+id+" text----->"+text);
				if(text==null||text.equals(""))
					return;
				if(tempCounyIndex!=id){
					
					// The county code is recorded only here, so getCity_code_string returns null
					// until the county column settles with non-empty text at a new index.
					city_code_string = citycodeUtil.getCouny_list_code().get(id);
					int lastDay = Integer.valueOf(counyPicker.getListSize());
					if(id>lastDay){
						counyPicker.setDefault(lastDay-1);
					}
				}
				tempCounyIndex=id;
				Message message = new Message();  
				message.what = REFRESH_VIEW;  
				handler.sendMessage(message);
			}

			@Override
			public void selecting(int id, String text) {
				
			}
		});
	}
	
	/**
	 * Created with the no-argument constructor, this handler runs on the Looper of the thread that
	 * constructs the view; selected(true) reaches the listener there after each settle.
	 */
	Handler handler = new Handler(){  
		  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        switch (msg.what) {  
	        case REFRESH_VIEW:  
	            if(onSelectingListener!=null)  
	                onSelectingListener.selected(true);  
	            break;  
	        default:  
	            break;  
	        }  
	    }  
	  
	};  
	
	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	public String getCity_code_string() {
		return city_code_string;
	}
	
	/**
	 * Parts of one character or less are skipped. A province "AB" with a one-character city gives
	 * just "AB"; otherwise the result reads "province-city-county", the county only while it is shown.
	 */
	public String getCity_string() {
		// city_string is rebuilt from the province text on every call, so parts from an earlier
		// selection do not carry over.
		city_string=provincePicker.getSelectedText();
		if(cityPicker.getSelectedText().length()>1)
		city_string+="-"+cityPicker.getSelectedText();
		if(isArea && counyPicker.getSelectedText().length()>1)
		city_string+="-"+counyPicker.getSelectedText();
		return city_string;
	}
	
	/**返回选中的城市或省*/
	public String getCitySelected(){
		// A city text of one character or less counts as no city, and the province text is
		// returned instead.
		if(cityPicker.getSelectedText().length()>1)
			return cityPicker.getSelectedText();
		else
			return provincePicker.getSelectedText();
	}
    /**返回选中的省*/
	public String getProvinceSelected(){
		return provincePicker.getSelectedText();
	}

	/**是否显示区选择*/
	public void isAreaShow(boolean isShow){
		// A hidden county column is left out of getCity_string; the data loaded into it stays the same.
		isArea = isShow;
		if(isShow)
			counyPicker.setVisibility(View.VISIBLE);
		else
			counyPicker.setVisibility(View.GONE);
	}
	
	public interface OnSelectingListener {
		
		public void selected(boolean selected);
	}

    public static class JSONParser {
	    
		 /**
		  * Public lists that grow with every call on the same instance. province_list_code
		  * collects the keys read by getJSONParserResult, and city_list_code collects the names
		  * (element 1) read by getJSONParserResultArray.
		  */
		 public ArrayList<String> province_list_code=new ArrayList<String>();
		 public ArrayList<String> city_list_code=new ArrayList<String>();
		 /**
		  * Reads the object under the given key as id-to-name members: each member key becomes a
		  * Cityinfo id and its string value the name, in the object's entry order.
		  */
		 public List<Cityinfo>getJSONParserResult(String JSONString,String area) {
	    	List<Cityinfo> jsonBooks = new ArrayList<Cityinfo>(); 
	        JsonParser parser = new JsonParser();   
	        JsonObject json = parser.parse(JSONString).getAsJsonObject(); 

	        JsonObject area0 = json.getAsJsonObject(area);   
	        for(Map.Entry<String,JsonElement> entry : area0.entrySet()){ 
	        	Cityinfo book = new Cityinfo();	
	        	book.setCity_name(entry.getValue().getAsString());
	        	book.setId(entry.getKey());	        	
	        	province_list_code.add(entry.getKey());
	        	jsonBooks.add(book); 
	        }
	        LogUtils.d("province_list_code = "+province_list_code);

	        return  jsonBooks;
	    }
	    
	    /**
	     * Reads the object under the given key, where each member holds an array of two-element
	     * [id, name] arrays. For example, "k": [["1","X"]] maps k to one Cityinfo with id 1 and
	     * name X.
	     */
	    public HashMap<String, List<Cityinfo>>  getJSONParserResultArray(String JSONString,String area) {
	    	HashMap<String, List<Cityinfo>> hashMap = new HashMap<String, List<Cityinfo>>();
	    	
	        JsonParser parser = new JsonParser();   
	        JsonObject json = parser.parse(JSONString).getAsJsonObject(); 

	        JsonObject area0 = json.getAsJsonObject(area);   
	        for(Map.Entry<String,JsonElement> entry : area0.entrySet()){  
	            List<Cityinfo> jsonBooks = new ArrayList<Cityinfo>(); 
	            JsonArray asJsonArray = entry.getValue().getAsJsonArray();
	            for(int i =0;i<asJsonArray.size();i++){
		        	Cityinfo book = new Cityinfo();	
		        	book.setCity_name(asJsonArray.get(i).getAsJsonArray().get(1).getAsString());
		        	book.setId(asJsonArray.get(i).getAsJsonArray().get(0).getAsString());
		        	city_list_code.add(asJsonArray.get(i).getAsJsonArray().get(1).getAsString());
		        	jsonBooks.add(book); 
	            }
	            hashMap.put(entry.getKey(), jsonBooks);
	        }
	        LogUtils.d("map  = "+hashMap);
	        return  hashMap;
	    }
    }
}
