/*
 * Shows a three-level province, city and county picker in a single ListView that displays one
 * level at a time. The data is read from the bundled city.json and narrowed by parseCitys to the
 * region names that ChoseMerchantTypeAct saved in preferences. Tapping the province, city or
 * county tab sets intentType and loads that level's names. Tapping a row records the id, writes
 * the name into the tab and moves on to the next tab. Confirm checks that no tab still shows its
 * placeholder, then returns a "tag" path and a "city" name with RESULT_OK.
 */
package com.albeza.albeza_shop.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.CityScreenAdapter;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.Cityinfo;
import com.albeza.albeza_shop.utils.CitycodeUtil;
import com.albeza.albeza_shop.utils.FileUtil;
import com.albeza.albeza_shop.view.CityPicker;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 城市筛选
 */
public class CityScreenAct extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView cancelTv;
    private TextView confirmTv;
    private TextView provinceTv;
    private TextView cityTv;
    private TextView countyTv;
    private TextView typeSelectTv;
    private ListView cityListView;

    private CityScreenAdapter cityScreenAdapter;
    private int intentType = 0;//0省份,1城市，2区
    /**
     * The plain lists hold everything parsed from city.json. The "2" copies hold the filtered set
     * that the screen actually shows.
     */
    private List<Cityinfo> province_list = new ArrayList<>();
    private List<Cityinfo> province_list2 = new ArrayList<>();
    /**
     * Keyed by the parent id: city maps by province id and county maps by city id, matching the
     * lookups in onItemClick.
     */
    private HashMap<String, List<Cityinfo>> city_map = new HashMap<>();
    private HashMap<String, List<Cityinfo>> city_map2 = new HashMap<>();
    private HashMap<String, List<Cityinfo>> couny_map = new HashMap<>();
    private HashMap<String, List<Cityinfo>> couny_map2 = new HashMap<>();
    /**
     * Ids of the current selection, used to pick the child list for the next level. They stay "0"
     * until initView sets them.
     */
    private String provinceId = "0";
    private String cityId = "0";
    private String counyId = "0";
    private CitycodeUtil citycodeUtil;
    private List<String> mrList = new ArrayList<>();
    private List<String> tempProvList = new ArrayList<>();
    private List<String> tempCityList = new ArrayList<>();
    private List<String> tempCounyList = new ArrayList<>();
    private boolean isNotCouny = false;//判断某个城市下是否没有的县

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_screen;
    }

    @Override
    protected void initView() {
        cancelTv = getViewById(R.id.tv_cancel);
        confirmTv = getViewById(R.id.tv_confirm);
        provinceTv = getViewById(R.id.tv_province);
        cityTv = getViewById(R.id.tv_city);
        countyTv = getViewById(R.id.tv_county);
        typeSelectTv = getViewById(R.id.tv_type_select);
        cityListView = getViewById(R.id.lv_city_list);
        citycodeUtil = CitycodeUtil.getSingleton();
        // Must run first, because the lines below index into province_list2 and city_map2.
        getaddressinfo();

        // The picker starts on the first province, its first city and that city's first county,
        // and relies on the province and city existing.
        provinceId = province_list2.get(0).getId();
        cityId = city_map2.get(provinceId + "").get(0).getId();
        List<Cityinfo> firstCounyList = couny_map2.get(cityId + "");
        if (firstCounyList != null && !firstCounyList.isEmpty()) {
            counyId = firstCounyList.get(0).getId();
        }

        // The list starts at the province level, with intentType 0.
        cityScreenAdapter = new CityScreenAdapter(mContext, citycodeUtil.getProvince(province_list2));
        cityListView.setAdapter(cityScreenAdapter);
    }

    @Override
    protected void eventOnClick() {
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        provinceTv.setOnClickListener(this);
        cityTv.setOnClickListener(this);
        countyTv.setOnClickListener(this);
        cityListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                String provinceWord = provinceTv.getText().toString().trim();
                String cityWord = cityTv.getText().toString().trim();
                String countyWord = countyTv.getText().toString().trim();

                // When the chosen city has no counties, the county placeholder is dropped so it
                // does not block confirmation.
                if(isNotCouny){
                    countyWord = "";
                }
                // A tab still showing its placeholder word means that level was never chosen.
                if ("省份".equals(provinceWord)) {
                    showToast("请选择省份");
                    return;
                }
                if ("城市".equals(cityWord)) {
                    showToast("请选择城市");
                    return;
                }
                if ("区/县".equals(countyWord)) {
                    showToast("请选择区/县");
                    return;
                }
                // For example, with labels A, B and C, tag is "A-B-C" and city is "C". With no
                // county, tag is "A-B" and city is "B".
                Intent intent = new Intent();
                if ("".equals(countyWord)) {
                    intent.putExtra("tag", provinceWord + "-" + cityWord);
                } else {
                    intent.putExtra("tag", provinceWord + "-" + cityWord + "-" + countyWord);
                }
                if ("".equals(countyWord)) {
                    intent.putExtra("city", cityWord);
                } else {
                    intent.putExtra("city", countyWord);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Choosing the province level again clears the lower labels back to their
            // placeholders, so a stale city or county cannot be confirmed.
            case R.id.tv_province:
                typeSelectTv.setText("请选择省份");
                intentType = 0;
                cityTv.setText("城市");
                countyTv.setText("区/县");
                setTextDrawable(provinceTv, true);
                setTextDrawable(cityTv, false);
                setTextDrawable(countyTv, false);
                tempProvList = citycodeUtil.getProvince(province_list2);
                cityScreenAdapter.setListData((ArrayList<String>) tempProvList);
                break;
            // Requires a chosen province and lists only that province's cities from the filtered
            // map.
            case R.id.tv_city:
                if ("省份".equals(provinceTv.getText().toString().trim())) {
                    showToast("请选择省份");
                    return;
                }
                typeSelectTv.setText("请选择城市");
                intentType = 1;
                countyTv.setText("区/县");
                setTextDrawable(provinceTv, false);
                setTextDrawable(cityTv, true);
                setTextDrawable(countyTv, false);
                tempCityList = citycodeUtil.getCity(city_map2, provinceId);
                cityScreenAdapter.setListData((ArrayList<String>) tempCityList);
                break;
            case R.id.tv_county:
                if ("城市".equals(cityTv.getText().toString().trim())) {
                    showToast("请选择城市");
                    return;
                }
                typeSelectTv.setText("请选择区/县");
                intentType = 2;
                setTextDrawable(provinceTv, false);
                setTextDrawable(cityTv, false);
                setTextDrawable(countyTv, true);

                // isNotCouny is set from this list's size, so confirm can accept a city with no
                // counties.
                tempCounyList = citycodeUtil.getCouny(couny_map2, cityId);

                if(tempCounyList.size()==0){
                    isNotCouny = true;
                }else{
                    isNotCouny = false;
                }

                cityScreenAdapter.setListData(tempCounyList);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used as an index into province_list2, the same list the adapter's names
        // came from. performClick on the next tab moves the picker down one level, and
        // setCurrentItem(-1) clears the row highlight for the new list.
        if (intentType == 0) {
            provinceId = province_list2.get(position).getId();
            provinceTv.setText(province_list2.get(position).getCity_name());
            cityTv.performClick();

            cityScreenAdapter.setCurrentItem(-1);
        } else if (intentType == 1) {
            cityId = city_map2.get(provinceId + "").get(position).getId();
            cityTv.setText(city_map2.get(provinceId + "").get(position).getCity_name());
            countyTv.performClick();
            cityScreenAdapter.setCurrentItem(-1);
        } else if (intentType == 2) {
            // The county is the last level, so the list stays and the chosen row is highlighted.
            counyId = couny_map2.get(cityId + "").get(position).getId();
            countyTv.setText(couny_map2.get(cityId + "").get(position).getCity_name());
            cityScreenAdapter.setCurrentItem(position);
        }
    }

    /**
     * 获取城市数据的方法
     */
    private void getaddressinfo() {

        // area0 yields the province list. area1 and area2 yield the city and county lists grouped
        // under their parent ids.
        CityPicker.JSONParser myParser = new CityPicker.JSONParser();
        String json = FileUtil.readAssets(mContext, "city.json");
        province_list = myParser.getJSONParserResult(json, "area0");
        city_map = myParser.getJSONParserResultArray(json, "area1");
        couny_map = myParser.getJSONParserResultArray(json, "area2");
        parseCitys();
    }

    private void parseCitys() {
        // Comma-separated names stored by ChoseMerchantTypeAct.reqAddress. Empty strings mean
        // nothing was saved.
        String citys = PreferenceUtils.getStringParam("add_ci_ty", "");
        String province_real = PreferenceUtils.getStringParam("add_province", "");
        String isAll = PreferenceUtils.getStringParam("add_all", "");

        // The "all" flag skips filtering and shows every region.
        if (TextUtils.equals(isAll,"all")) {
            province_list2.addAll(province_list);
            city_map2.putAll(city_map);
            couny_map2.putAll(couny_map);
            return;
        }
        String citys1[] = new String[]{};
        String province_real1[] = new String[]{};
        if (!TextUtils.isEmpty(province_real)) {
            province_real1 = province_real.split(",");
        }
        if (!TextUtils.isEmpty(citys)) {
            citys1 = citys.split(",");
        }
        LogUtils.d("citys=" + citys1.toString());
        // Each saved city name is matched exactly against each province's cities. It is copied
        // under that province's key, and break outer stops at the first match, so a name present
        // under two provinces is kept once. A name saved twice is added twice.
        for (int m = 0, k = citys1.length; m < k; m++) {
            outer:
            for (Map.Entry<String, List<Cityinfo>> entry : city_map.entrySet()) {
                List<Cityinfo> cityinfoList = entry.getValue();
                for (int n = 0, l = cityinfoList.size(); n < l; n++) {
                    if (cityinfoList.get(n).getCity_name().equals(citys1[m])) {
                        if (city_map2.containsKey(entry.getKey())) {
                            Cityinfo cityinfo = new Cityinfo();
                            cityinfo.setCity_name(cityinfoList.get(n).getCity_name());
                            cityinfo.setId(cityinfoList.get(n).getId());
                            city_map2.get(entry.getKey()).add(cityinfo);
                        } else {
                            List<Cityinfo> list = new ArrayList<Cityinfo>();
                            Cityinfo cityinfo = new Cityinfo();
                            cityinfo.setCity_name(cityinfoList.get(n).getCity_name());
                            cityinfo.setId(cityinfoList.get(n).getId());
                            list.add(cityinfo);
                            city_map2.put(entry.getKey(), list);
                        }
                        break outer;
                    }
                }
            }
        }
        // A province is kept when its name contains the saved fragment and at least one of its
        // cities survived the city pass. Only the first province matching each fragment is
        // considered.
        for (int o = 0, h = province_real1.length; o < h; o++) {
            for (int n = 0, l = province_list.size(); n < l; n++) {
                if (province_list.get(n).getCity_name().contains(province_real1[o])) {
                    if (city_map2.containsKey(province_list.get(n).getId())) {
                        Cityinfo cityinfo = new Cityinfo();
                        cityinfo.setCity_name(province_list.get(n).getCity_name());
                        cityinfo.setId(province_list.get(n).getId());
                        province_list2.add(cityinfo);
                    }
                    break;
                }
            }
        }
        // Each kept city brings its whole county list. The same list object from couny_map is
        // stored, not a copy.
        for (Map.Entry<String, List<Cityinfo>> entry : city_map2.entrySet()) {
            List<Cityinfo> cityinfoList = entry.getValue();
            for (int n = 0, l = cityinfoList.size(); n < l; n++) {
                if (couny_map.containsKey(cityinfoList.get(n).getId())) {
                    couny_map2.put(cityinfoList.get(n).getId(), couny_map.get(cityinfoList.get(n).getId()));
                }
            }
        }
        // When no city name matched, none was saved, or no saved province kept a city, the full
        // lists are used, so the picker is never left without cities.
        if (city_map2.size() == 0 || province_list2.size() == 0) {
            province_list2.addAll(province_list);
            city_map2.putAll(city_map);
            couny_map2.putAll(couny_map);
        }
        Gson gson = new Gson();
        LogUtils.d("citysMap=" + gson.toJson(city_map2, Map.class));
    }

    /**
     * 设置TextView底部Drawable及文字颜色
     *
     * @param textView
     * @param isShow   是否显示Drawable
     */
    private void setTextDrawable(TextView textView, boolean isShow) {
        // The selected tab gets the line_select drawable under its text and the blue colour. The
        // other tabs lose the drawable and take back_color.
        Drawable textViewAlbumRight = getResources().getDrawable(R.drawable.line_select);
        if (isShow) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, textViewAlbumRight);
            textView.setCompoundDrawablePadding(5);
            textView.setTextColor(getResColor(R.color.text_color_ff0f4c95));
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            textView.setCompoundDrawablePadding(5);
            textView.setTextColor(getResColor(R.color.back_color));
        }
    }

    /**
     * Runs on both cancel and confirm, so every exit plays the bottom slide animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
    }
}
