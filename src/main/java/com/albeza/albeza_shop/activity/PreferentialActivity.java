/*
 * Shows a city's merchant preference types in a horizontal strip, with a popup grid that mirrors
 * it. For the highlighted type it shows a paged list of acquiring merchants, which the user can
 * pick, reset to random, or submit. eventOnClick starts loading with a merchant-type request for
 * group code -1 and an area request; the type response gets a synthetic random entry at index 0
 * and decides which type is highlighted first. refreshPagiNation cuts the selected type's data
 * into pages that wrap around, and getListAcqMerTypeInfo adds the chosen entry and a random entry,
 * the random one only when the title city equals the default city. State is shared through item,
 * index, isCancle and the static PreferentialDetailAdapter.isSelectType; submitting runs two save
 * requests in sequence and then closes the screen.
 */
package com.albeza.albeza_shop.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.adapter.PreferentialAdapter;
import com.albeza.albeza_shop.adapter.PreferentialDetailAdapter;
import com.albeza.albeza_shop.adapter.TypeGirdAdapter;
import com.albeza.albeza_shop.api.ClearChooseAcqApiBuilder;
import com.albeza.albeza_shop.api.GetZxMerAreaApiBuilder;
import com.albeza.albeza_shop.api.MerchantTypeApiBuilder;
import com.albeza.albeza_shop.api.SaveAcqMerSubApiBuilder;
import com.albeza.albeza_shop.api.SaveSelfChooseAcqMerTypeApiBuilder;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.model.AcqMerTypeInfo2;
import com.albeza.albeza_shop.model.AreaInfo;
import com.albeza.albeza_shop.popupwindow.CommonPopupWindow;
import com.albeza.albeza_shop.utils.ApiUtil;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.albeza_shop.view.CommomDialog;
import com.albeza.albeza_shop.view.GuideView;
import com.albeza.albeza_shop.view.HorizontalListView;
import com.albeza.albeza_shop.view.ScrollGridView;
import com.albeza.albeza_shop.view.ScrollerNumberPicker;
import com.albeza.shop_library.utils.PreferenceUtils;
import com.albeza.shop_library.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 优享
 */
public class PreferentialActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Strip of preference types; it is given the same list and selected position as girdAdapter,
     * so the strip and the popup grid show the same highlight.
     */
    private HorizontalListView hortypelistview;
    private TitleBar titleBar;
    private PreferentialAdapter adapter;
    private PreferentialDetailAdapter detailAdapter;
    private ListView selecttypeListview;
    private PopupWindow popupWindow;
    private TypeGirdAdapter girdAdapter;
    /**
     * Type whose merchants fill the detail list; refreshPagiNation, ishowRandomMsg and the submit
     * handler read it, and picking the random entry at position 0 leaves it unchanged.
     */
    private AcqMerTypeInfo2.BodyBean item;
    /**
     * Position the strip scrolls back to in onWindowFocusChanged; set by strip and grid taps, and
     * set to 0 when the random entry is shown on load.
     */
    private int mPosition = 0;
    /**
     * Last non-zero position tapped; the cancel dialog's negative button re-highlights it, and its
     * start value 1 is the first real type after the random entry.
     */
    private int mChangePosition = 1;
    private ImageView iv_selecttypeicon;
    private TextView tv_refresh, tv_randommsg;
    /**
     * Label given to the synthetic entry inserted at index 0 of the type list.
     */
    private String mPreferentialmsg = "随机";
    /**
     * City of the first response for group code -1; random detail entries are added only while the
     * title's right text equals it.
     */
    private String mDefaultCityName = "";//默认城市
    private CommomDialog cancelDialog;
    private CommonPopupWindow areaPopupWindow;
    /**
     * Filled by getArearData; both the title button and the area confirm do nothing while it is
     * empty.
     */
    private List<AreaInfo.BodyBean> mAreaBeanList = new ArrayList<>();
    /**
     * Set once the area picker finishes a scroll; if still false on confirm, the first area is
     * used, matching the picker's default row 0.
     */
    private boolean isSelectFlag = false;
    /**
     * Synthetic random type with no data and no sys_value, built once and reused for every
     * merchant-type response.
     */
    private AcqMerTypeInfo2.BodyBean bodyBeaninfoItem0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preferential;
    }

    @Override
    protected void initView() {
        hortypelistview = (HorizontalListView) findViewById(R.id.hortypelistview);
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        selecttypeListview = (ListView) findViewById(R.id.selecttypeListview);
        // The refresh button lives in this footer; adding it with isSelectable false keeps taps on
        // it from reaching onItemClick as a list position.
        View view = LayoutInflater.from(this).inflate(R.layout.refurbish, null);
        selecttypeListview.addFooterView(view, null, false);
        tv_randommsg = (TextView) findViewById(R.id.tv_randommsg);
        tv_refresh = (TextView) view.findViewById(R.id.tv_refresh);
        iv_selecttypeicon = (ImageView) findViewById(R.id.iv_selecttypeicon);
        adapter = new PreferentialAdapter(mContext);
        girdAdapter = new TypeGirdAdapter(mContext);
        detailAdapter = new PreferentialDetailAdapter(mContext);
        hortypelistview.setAdapter(adapter);
        selecttypeListview.setAdapter(detailAdapter);
        bodyBeaninfoItem0 = new AcqMerTypeInfo2.BodyBean();
        bodyBeaninfoItem0.setSys_name(mPreferentialmsg);
        bodyBeaninfoItem0.setData(null);
        bodyBeaninfoItem0.setSys_value(null);
        bodyBeaninfoItem0.setIs_choose_type(false);

        detailAdapter.setClickListener(new PreferentialDetailAdapter.OnPreferentialClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs both a highlighted type and a selected row; it sends the type's
                // sys_value and the row's merchant number, which is "0" for the random entry.
                if (item != null&&detailAdapter.getSelectItem()!=-1) {
                    String sys_value = item.getSys_value();
                    String acqMerchantNo = detailAdapter.getDatas().get(detailAdapter.getSelectItem()).getAcqMerchantNo();
                    saveSelfChooseAcqMerTypeApi(sys_value,acqMerchantNo);
                }else {
                    showToast("请选择优享");
                }
            }

            @Override
            public void onCancelClick(View v,final int Position) {
                // isCancle changes only one case in getListAcqMerTypeInfo: a chosen type whose
                // first entry is not chosen then gets the random entry appended, not put at the
                // head. Cancelling any entry other than the random one also moves the next page
                // start forward by one.
                isCancle = true;
                if (!TextUtils.equals(detailAdapter.getDatas().get(Position).getAcqMerchantNo(), "0")) {//随机进来不能隐藏没有随机
                    index++;
                }
            }
        });

    }

    /**
     * 新手引导
     */
    private void showGuideView() {
        //仅首次显示
        if (TextUtils.equals(PreferenceUtils.getStringParam("isFirst", "0"),"0")){
            //这是你自己定制的引导页面
            View customview = View.inflate(mContext,R.layout.item_guideview,null);
            // The guide shows only while the stored "isFirst" value is "0", which is also the
            // default when it is absent. The value is saved as "1" right after, so later type
            // loads skip it, even though every successful load calls this method.
            GuideView.Builder builder =   GuideView.Builder.newInstance(PreferentialActivity.this);
            // Spotlights the type strip with radius 80 and places the custom view below it; any
            // tap closes the guide.
            builder.setTargetView(hortypelistview).setCustomGuideView(customview).setRadius(80)
                    .setBgColor(getResources().getColor(R.color.shadow)).setDirction(GuideView.Direction.BOTTOM)
                    .setOnclickExit(true)
                    .setShape(null);
            GuideView mGuideView2 = builder.build();
            mGuideView2.show();
            //保存数据
            PreferenceUtils.saveParam("isFirst","1");
        }
    }

    @Override
    protected void eventOnClick() {
        // Group code -1 asks for the default city; only that response sets mDefaultCityName.
        getMerchantTypeApi(-1);//默认加载
        getArearData();//加载地区

        hortypelistview.setOnItemClickListener(this);
        iv_selecttypeicon.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
        // Empty right text keeps the area button inert until the type response writes a city name
        // there.
        titleBar.setRightTextAndColor("", R.color.gray_text_color_8);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnOnClickListener() {
            @Override
            public void onClick(View v) {
                String rightMsg = titleBar.getTv_right().getText().toString();
                // The area popup opens only after both the area list and the type list have
                // loaded.
                if (mAreaBeanList != null && !mAreaBeanList.isEmpty() && !TextUtils.isEmpty(rightMsg)) {
                    showAreaPopup();
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Checked before the parent id, so non-zero positions from the detail list also update
        // mChangePosition.
        if (position != 0) {
            mChangePosition = position;//改变非0的下标
        }
        if (parent.getId() == R.id.hortypelistview) {
            // Strip tap: both adapters are moved to the same position before the detail list is
            // rebuilt.
            mPosition = position;
            adapter.setSelectItem(position);//设置选中
            girdAdapter.setSelectItem(position);//设置选中
            adapter.notifyDataSetChanged();
            girdAdapter.notifyDataSetChanged();
            showDetailPreferentialList(parent, position);
        } else if (parent.getId() == R.id.selecttypeListview) {
            // Tapping the selected row again clears the selection to -1, which the submit handler
            // treats as nothing chosen.
            if (detailAdapter.getSelectItem() == position) {
                detailAdapter.setSelectItem(-1);
            } else {
                detailAdapter.setSelectItem(position);
            }
            detailAdapter.notifyDataSetChanged();
        } else if (parent.getId() == R.id.gv_type) {
            // Grid tap inside the type popup: the popup is closed and both adapters are synced, as
            // with a strip tap.
            mPosition = position;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            girdAdapter.setSelectItem(position);//设置选中
            adapter.setSelectItem(position);//设置选中
            girdAdapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            //延时
            hortypelistview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hortypelistview.setSelection(position);
                }
            }, 200);
            showDetailPreferentialList(parent, position);
        }
    }

    /**
     * 刷新的展示详情下标
     */
    private int index = 0;

    /**
     * 展示详情列表
     *
     * @param parent
     * @param position
     */
    private void showDetailPreferentialList(AdapterView<?> parent, int position) {
        // Any type switch restarts paging at the first page.
        index = 0;
        // Position 0 is the synthetic random entry, which has no merchants of its own.
        if (position == 0) {
            selecttypeListview.setVisibility(View.GONE);
            final List<AcqMerTypeInfo2.BodyBean.DataBean> list2 = detailAdapter.getDatas();//全部的数据
            if (list2 == null || list2.isEmpty()) return;//如果为null

            // If the shown detail data already holds a chosen merchant, or the server flagged a
            // chosen type, switching to random asks for confirmation; otherwise only the random
            // message is shown.
            if (list2.get(0).isIs_choose_acq() || PreferentialDetailAdapter.isSelectType) {//已经选择优享
                cancelPreferentialDialog();
            } else {
                ishowRandomMsg(true);
            }
        } else {
            selecttypeListview.setVisibility(View.VISIBLE);
            // Strip and grid adapters are both given the same list, so getItem returns the same
            // type for either parent.
            item = (AcqMerTypeInfo2.BodyBean) parent.getAdapter().getItem(position);//默认选中的item
            if (item == null) return;

            // Must come after item is set, because ishowRandomMsg(false) reads item's data size.
            ishowRandomMsg(false);
            List<AcqMerTypeInfo2.BodyBean.DataBean> data = item.getData();

            if (data == null || data.isEmpty()) {//数据为空
                dataIsEmpatyLoad();
                return;
            }
            //刷新后的数据
            final List<AcqMerTypeInfo2.BodyBean.DataBean> list2 = refreshPagiNation();
            Log.d("zzq", "集合大小：" + list2.size());
            // Here the top row is preselected only when the first entry is chosen and the static
            // type flag is also set.
            if (list2.get(0).isIs_choose_acq() && PreferentialDetailAdapter.isSelectType) {//已经选择优享
                detailAdapter.setSelectItem(0);//选中的第一项
            } else {
                detailAdapter.setSelectItem(-1);
            }
            detailAdapter.setList(list2);
        }
    }


    /**
     * 选择优享
     *
     * @param sys_value
     */
    private void saveSelfChooseAcqMerTypeApi(String sys_value, final String acqMerchantNo) {
        // First step of a two-step save: only if the type's sys_value is saved does
        // SaveAcqMerSubApi send the merchant number.
        SaveSelfChooseAcqMerTypeApiBuilder.with()
                .setSys_value(sys_value)
                .setTag("SaveSelfChooseAcqMerTypeApiBuilder")
                .setResultCallBack(new SaveSelfChooseAcqMerTypeApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String data) {
                        SaveAcqMerSubApi(acqMerchantNo);
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                    }
                }).build().start();
    }

    private void SaveAcqMerSubApi(final String acqMerchantNo) {
        SaveAcqMerSubApiBuilder.with()
                .setAcqMerchantNo(acqMerchantNo)
                .setTag("SaveAcqMerSubApiBuilder")
                .setResultCallBack(new SaveAcqMerSubApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String data) {
                        showToast(data);
                        // The screen closes only after both saves succeed; a failure in either
                        // step just shows a non-empty message and leaves the screen open.
                        finish();
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                    }
                }).build().start();
    }

    /**
     * 获取城市和其code
     */
    private void getArearData() {
        GetZxMerAreaApiBuilder.with(mContext)
                .setTag("GetZxMerAreaApiBuilder")
                .setResultCallBack(new GetZxMerAreaApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, List<AreaInfo.BodyBean> bodyBeanList) {
                        // Clearing first means a repeated load replaces the area list rather than
                        // appending to it.
                        mAreaBeanList.clear();
                        mAreaBeanList.addAll(bodyBeanList);
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                    }
                }).build().start();
    }


    /**
     * 商家类型请求
     */
    private void getMerchantTypeApi(final int groupCode) {
        // The progress dialog is closed in both callbacks.
        showProgressDialog();
        MerchantTypeApiBuilder.with(mContext).setTag("MerchantTypeApiBuilder")
                .setGroupCode(groupCode)
                .setResultCallBack(new MerchantTypeApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, List<AcqMerTypeInfo2.BodyBean> bodyBeaninfo) {
                        dismissProgressDialog();
                        // An empty response leaves the previous lists and title as they were.
                        if (bodyBeaninfo == null || bodyBeaninfo.isEmpty()) return;//返回的数据为空
                        // After the insert the list has at least two entries, so index 1 is the
                        // first type from the server; its choose flag and city are taken to
                        // describe the whole response.
                        bodyBeaninfo.add(0, bodyBeaninfoItem0);//加入随机项

                        boolean is_choose_type = bodyBeaninfo.get(1).isIs_choose_type();
                        final String group_city = bodyBeaninfo.get(1).getGroup_city();//城市名称

                        if (groupCode == -1) {
                            mDefaultCityName = group_city;//1.默认城市
                        }

                        titleBar.setRightTextAndColor(group_city, R.color.gray_text_color_8);
                        // Static flag shared with the adapter; read when switching types and when
                        // a type has no data, and cleared by the cancel dialog's positive button.
                        PreferentialDetailAdapter.isSelectType = is_choose_type;

                        //显示详细信息
                        if (is_choose_type) {
                            // A chosen type opens on index 1; otherwise the random entry at index
                            // 0 is highlighted and the detail list emptied.
                            showPreferentialInfo(bodyBeaninfo, 1);
                        } else {
                            showPreferentialInfo(bodyBeaninfo, 0);
                        }
                        //新手引导
                        showGuideView();
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        dismissProgressDialog();
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                    }
                }).build().start();
    }

    /**
     * 显示优享信息
     *
     * @param bodyBeaninfo
     * @param position
     */
    private void showPreferentialInfo(List<AcqMerTypeInfo2.BodyBean> bodyBeaninfo, int position) {
        // item is set first because refreshPagiNation and ishowRandomMsg read it.
        item = bodyBeaninfo.get(position);//默认选中的item
        adapter.setSelectItem(position);
        girdAdapter.setSelectItem(position);
        adapter.setList(bodyBeaninfo);
        girdAdapter.setList(bodyBeaninfo);
        if (position == 0) {
            ishowRandomMsg(true);
            mPosition = position;
            detailAdapter.removeAll();
            return;
        }
        ishowRandomMsg(false);

        List<AcqMerTypeInfo2.BodyBean.DataBean> data = bodyBeaninfo.get(position).getData();
        if (data == null || data.isEmpty()) {
            // Position 1 tells dataIsEmptyLoad that the response's type was flagged chosen.
            dataIsEmptyLoad(position);
            return;
        }
        //刷新后的数据
        final List<AcqMerTypeInfo2.BodyBean.DataBean> list2 = refreshPagiNation();
        Log.d("zzq", "集合大小：" + list2.size());
        // Only the first entry's chosen flag decides the preselection here, not the static type
        // flag.
        if (list2.get(0).isIs_choose_acq()) {//已经选择优享
            detailAdapter.setSelectItem(0);//选中的第一项
        } else {
            detailAdapter.setSelectItem(-1);
        }
        detailAdapter.setList(list2);
    }

    /**
     * 刷新
     */
    private static Integer PAGE_SIZE = 5;
    /**
     * Working copy of item's data, rebuilt on each refreshPagiNation call; pages are subList views
     * of it, so adding to a page also inserts into this list.
     */
    private List<AcqMerTypeInfo2.BodyBean.DataBean> dataSourceBeanList = new ArrayList<>();
    /**
     * Entries taken from the head of the list to fill a short last page.
     */
    private List<AcqMerTypeInfo2.BodyBean.DataBean> nextDataBeans;

    /**
     * Returns one page of item's data starting at index, then moves index on. A chosen first entry
     * is held out and PAGE_SIZE drops to 4, so putting it back at the head still gives five rows.
     * With 7 entries and PAGE_SIZE 5: index 0 gives 0–4 and index becomes 5; then 5,6 plus 0,1,2
     * with index 3; then 3–6 plus 0 with index 1.
     */
    private List<AcqMerTypeInfo2.BodyBean.DataBean> refreshPagiNation() {
        if (item == null) return null;
        String code = item.getCode();//获取code0或1
        List<AcqMerTypeInfo2.BodyBean.DataBean> data = item.getData();

        // Returns null for a missing item or empty data; the refresh button checks for null, and
        // the other callers check the data before calling.
        if (data == null || data.isEmpty()) return null;

        dataSourceBeanList.clear();
        dataSourceBeanList.addAll(data);

        if (dataSourceBeanList == null || dataSourceBeanList.isEmpty())
            return dataSourceBeanList;

        // The title city decides later whether a random entry is added to the page.
        String rightTxt = titleBar.getTv_right().getText().toString();//设置城市名
        int size = dataSourceBeanList.size();//获取总数

        boolean is_choose_type = item.isIs_choose_type();
        AcqMerTypeInfo2.BodyBean.DataBean firstDataSrouceBean = dataSourceBeanList.get(0);//默认数据

        // The chosen entry is removed here and put back at the head by getListAcqMerTypeInfo.
        if (firstDataSrouceBean.isIs_choose_acq()) {//如果是true，删除第一项
            PAGE_SIZE = 4;
            dataSourceBeanList.remove(0);
            size = dataSourceBeanList.size();
        } else PAGE_SIZE = 5;

        // A list that fits on one page is returned whole, and index is left unchanged.
        if (size <= PAGE_SIZE) {//如果当前集合小于或等于页数
            return getListAcqMerTypeInfo(is_choose_type, code, firstDataSrouceBean, rightTxt, dataSourceBeanList);
        }

        // The modulo keeps the start inside the list however far index has been moved by earlier
        // pages or by onCancelClick.
        int fromIndex = index % size;
        int toIndex = Math.min(size, fromIndex + PAGE_SIZE);
        Log.d("zzq", "fromIndex=：" + fromIndex + ",toIndex=" + toIndex);

        List<AcqMerTypeInfo2.BodyBean.DataBean> list = dataSourceBeanList.subList(fromIndex, toIndex);


        // The page reaches the end of the list, so its missing rows are taken from the head.
        if (toIndex == size) {//如果是最后一页，需要下滑处理
            int count = list.size();//获取最后一页选取集合的最后那项
            AcqMerTypeInfo2.BodyBean.DataBean dataBean = list.get(count - 1);//返回的集合求最后一个，如果小于PAGE_SIZE，则从集合头部查询

            if (count <= PAGE_SIZE) {//如果选取集合小于指定容量
                int allSize = dataSourceBeanList.size() - 1;//当前集合中最大的容量
                // Number of head entries needed to fill the page; a last page of 2 with PAGE_SIZE
                // 5 takes 3.
                int tailSize = PAGE_SIZE - count;//不足容量页面尾部需要处理的个数
                if (dataSourceBeanList.contains(dataBean)) {//如果尾部集合中集合最后一个
                    int indexOf = dataSourceBeanList.indexOf(dataBean);
                    // The page's last entry is the final element, so the fill starts from index 0
                    // and the next page starts right after it.
                    if (indexOf == allSize) {
                        nextDataBeans = dataSourceBeanList.subList(0, tailSize);//结尾处理
                        //刷新下标
                        index = tailSize;
                    } else {
                        nextDataBeans = dataSourceBeanList.subList(indexOf + 1, indexOf + 1 + tailSize);
                        //刷新下标
                        index = indexOf + 1 + tailSize;
                    }
                }
                //合并
                ArrayList<AcqMerTypeInfo2.BodyBean.DataBean> dataBeans = new ArrayList<>(nextDataBeans);
                // nextDataBeans is copied first because it is also a view of dataSourceBeanList,
                // which this addAll changes through the page view.
                list.addAll(dataBeans);
            }
        } else {
            //刷新下标
            index = toIndex;
        }
        // The returned page still goes through the same decoration as a short list.
        return getListAcqMerTypeInfo(is_choose_type, code, firstDataSrouceBean, rightTxt, list);
    }

    /**
     * 提取出来的方法
     *
     * @param is_choose_type
     * @param code
     * @param firstDataSrouceBean
     * @param rightTxt
     * @param oldList
     * @return
     */
    private List<AcqMerTypeInfo2.BodyBean.DataBean> getListAcqMerTypeInfo(boolean is_choose_type, String code, AcqMerTypeInfo2.BodyBean.DataBean firstDataSrouceBean, String rightTxt, List<AcqMerTypeInfo2.BodyBean.DataBean> oldList) {
        // The random entry is added only when the title city equals mDefaultCityName. It goes to
        // the head marked chosen only for a chosen type with code "0" whose first entry is not
        // chosen and with no prior cancel; in every other default-city case it is appended
        // unmarked. A chosen first entry is always put back at the head.
        if (is_choose_type) {
            if (firstDataSrouceBean.isIs_choose_acq() ) {//选择了的拼接一个随机到头部
                oldList.add(0, firstDataSrouceBean);//默认在第一个
                if (TextUtils.equals(mDefaultCityName, rightTxt)) {//1.默认城市
                    oldList.add(newAcqMerTypeInfo(false));//拼接一个随机
                }
            } else {
                if (isCancle) {//选中
                    if (TextUtils.equals(mDefaultCityName, rightTxt)){//1.默认城市
                        oldList.add(newAcqMerTypeInfo(false));
                    }
                }else {
                    if (TextUtils.equals(mDefaultCityName, rightTxt)) {//1.默认城市
                        if (TextUtils.equals(code, "0")) {//code为0头部
                            oldList.add(0, newAcqMerTypeInfo(true));//默认在第一个
                        } else {
                            oldList.add(newAcqMerTypeInfo(false));//拼接一个随机
                        }
                    }
                }
            }
        } else {
            if (TextUtils.equals(mDefaultCityName, rightTxt)) {//1.默认城市
                oldList.add(newAcqMerTypeInfo(false));//拼接一个随机
            }
        }
        return oldList;
    }

    /**
     * 新建一个随机数据AcqMerTypeInfo2.BodyBean.DataBean
     *
     * @return
     */
    private AcqMerTypeInfo2.BodyBean.DataBean newAcqMerTypeInfo(boolean choose_acq) {
        // Merchant number "0" is what onCancelClick uses to recognise the random entry; price and
        // quota are zero.
        AcqMerTypeInfo2.BodyBean.DataBean firstDataSrouceBean1 = new AcqMerTypeInfo2.BodyBean.DataBean();
        firstDataSrouceBean1.setAcqMerchantNo("0");
        firstDataSrouceBean1.setAcqMerchantName("随机");
        firstDataSrouceBean1.setPrice(0.00);
        firstDataSrouceBean1.setDayQuota(0.00);
        firstDataSrouceBean1.setIs_choose_acq(choose_acq);
        return firstDataSrouceBean1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_selecttypeicon://改变随机内容
                // Opens or closes the grid popup of all types.
                showTypePopupView();
                break;
            case R.id.tv_refresh://点击换一批
                // Each tap moves to the next page of the current type, using the index left by the
                // previous page.
                final List<AcqMerTypeInfo2.BodyBean.DataBean> list = refreshPagiNation();//刷新后的数据
                // Null when item has no data, so the list is left as it was.
                if (list == null) return;
                for (AcqMerTypeInfo2.BodyBean.DataBean bean : list) {
                    Log.d("zzq", bean.toString());
                }

                if (list.get(0).isIs_choose_acq()) {//已经选择优享
                    detailAdapter.setSelectItem(0);//选中的第一项
                } else {
                    detailAdapter.setSelectItem(-1);
                }
                detailAdapter.setList(list);
                break;
            case R.id.tv_cancel:
                // Closing without confirming keeps the current city and list.
                if (areaPopupWindow != null) areaPopupWindow.dismiss();
                break;
            case R.id.tv_confirm:
                if (areaPopupWindow != null) areaPopupWindow.dismiss();
                // After a scroll the title tag already holds the picked area's group code; a non
                // -1 code leaves mDefaultCityName unchanged, so random entries drop out for other
                // cities.
                if (isSelectFlag) {
                    String rightMsg = titleBar.getTv_right().getText().toString();
                    getMerchantTypeApi((Integer) titleBar.getTv_right().getTag());
                } else {
                    if (mAreaBeanList != null && !mAreaBeanList.isEmpty()) {
                        // No scroll happened, so the first area is used, matching the picker's
                        // default row 0.
                        AreaInfo.BodyBean areaInfo = mAreaBeanList.get(0);
                        titleBar.getTv_right().setTag(Integer.valueOf(areaInfo.getGroupCode()));
                        getMerchantTypeApi((Integer) titleBar.getTv_right().getTag());
                    }
                }
                break;
        }
    }

    /**
     * 是否显示随机数据
     *
     * @param isShow
     */
    private void ishowRandomMsg(boolean isShow) {
        // The random message and the refresh button are never visible together.
        if (isShow) {
            tv_randommsg.setVisibility(View.VISIBLE);
            tv_refresh.setVisibility(View.GONE);
        } else {
            tv_randommsg.setVisibility(View.GONE);
            // Needs item to be set; refresh shows only for more than five entries, that is, more
            // than one full page.
            List<AcqMerTypeInfo2.BodyBean.DataBean> data = item.getData();
            if (data != null && !data.isEmpty() && data.size() > 5) {
                tv_refresh.setVisibility(View.VISIBLE);
            } else {
                tv_refresh.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the strip is scrolled back to the highlighted type.
        if (hasFocus) {
            hortypelistview.setSelection(mPosition);
        }
    }

    /**
     * 显示类型数据
     */
    private void showTypePopupView() {
        // The popup is built once and reused; its grid shares girdAdapter and sends taps to
        // onItemClick under R.id.gv_type.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup, null);
            ScrollGridView gv_type = (ScrollGridView) view.findViewById(R.id.gv_type);
            gv_type.setAdapter(girdAdapter);
            gv_type.setOnItemClickListener(this);
            popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.anim.bottom_in);
            popupWindow.setClippingEnabled(true);
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // A second tap on the icon closes the open popup.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(hortypelistview);
        }
    }

    /**
     * 地区弹窗
     */
    private void showAreaPopup() {
        if (mAreaBeanList == null || mAreaBeanList.isEmpty()) return;
        // Reset on each opening, so confirming without a scroll falls back to the first area.
        isSelectFlag = false;
        int size = mAreaBeanList.size();
        final ArrayList<String> popupItemNames = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            popupItemNames.add(mAreaBeanList.get(i).getGroupCity());
        }
        areaPopupWindow = CommonPopupWindow.with(mContext)
                .setView(R.layout.popup_feedback_layout)
                .setAnimationStyle(R.style.popwin_top_anim_style)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackGroundLevel(0.6f)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                        TextView tv_poputitle = (TextView) view.findViewById(R.id.tv_poputitle);
                        tv_poputitle.setText("选择地区");
                        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
                        ScrollerNumberPicker snp_type = (ScrollerNumberPicker) view.findViewById(R.id.snp_type);
                        snp_type.setData(popupItemNames);
                        // Row 0 matches the first-area fallback in the confirm handler.
                        snp_type.setDefault(0);
                        tv_cancel.setOnClickListener(PreferentialActivity.this);//取消
                        tv_confirm.setOnClickListener(PreferentialActivity.this);//确认
                        snp_type.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
                            @Override
                            public void endSelect(final int id, String text) {
                                isSelectFlag = true;
                                // The picker's id is used as an index into mAreaBeanList, which
                                // relies on the picker rows being built in the same order.
                                titleBar.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mAreaBeanList != null && !mAreaBeanList.isEmpty()) {
                                            AreaInfo.BodyBean bodyBean = mAreaBeanList.get(id);
                                            titleBar.getTv_right().setTag(Integer.valueOf(bodyBean.getGroupCode()));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void selecting(int id, String text) {

                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
        areaPopupWindow.showAtLocation(titleBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only ever set to true, in onCancelClick; read by getListAcqMerTypeInfo.
     */
    private boolean isCancle = false;

    /**
     * 取消优享Dialog
     */
    private void cancelPreferentialDialog() {
        // Asks the user to confirm switching from a chosen merchant to random; it cannot be
        // dismissed without choosing a button.
        cancelDialog = CommomDialog.with(mContext);
        cancelDialog.setTitle("温馨提示");
        cancelDialog.setMessage("请确定是否选择随机优享？");
        cancelDialog.setCancelable(false);
        cancelDialog.setOnCommomDialogListener(new CommomDialog.OnCommomDialogListener() {
            @Override
            public void onPositiveClick(View v) {
                ishowRandomMsg(true);
                PreferentialDetailAdapter.isSelectType = false;
                // Math.max turns no selection (-1) into row 0 before that row's chosen flag is
                // cleared; the server choice is then cleared by clearChooseAcq.
                detailAdapter.getDatas().get(Math.max(detailAdapter.getSelectItem(), 0)).setIs_choose_acq(false);//默认设置随机选择不是优享
                detailAdapter.setSelectItem(-1);
                detailAdapter.notifyDataSetChanged();
                clearChooseAcq();
            }

            @Override
            public void onNegativeClick(View v) {
                // Declining restores the detail list and re-highlights mChangePosition in both
                // adapters.
                ishowRandomMsg(false);
                selecttypeListview.setVisibility(View.VISIBLE);
                girdAdapter.setSelectItem(mChangePosition);//设置选中
                adapter.setSelectItem(mChangePosition);//设置选中
                girdAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
        cancelDialog.show();
    }

    /**
     * 清除优享
     */
    private void clearChooseAcq() {
        ClearChooseAcqApiBuilder.with().setTag("ClearChooseAcqApiBuilder")
                .setResultCallBack(new ClearChooseAcqApiBuilder.ResultCallBack() {
                    @Override
                    public void onSucceed(Object tag, String data) {
                        // On success the server's text is shown as a toast.
                        Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Object tag, String msg) {
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }
                    }
                }).build().start();
    }

    /**
     * 请求取消
     */
    @Override
    protected void onDestroy() {
        // Cancels pending requests for each of the five endpoints this screen uses before the
        // activity goes away.
        OkHttpClientManager.cancel(ApiUtil.get_merchant_type_url);
        OkHttpClientManager.cancel(ApiUtil.saveselfchooseacqmertype_url);
        OkHttpClientManager.cancel(ApiUtil.saveSelfChooseAcqMer_url);
        OkHttpClientManager.cancel(ApiUtil.clearChooseAcq_url);
        OkHttpClientManager.cancel(ApiUtil.get_ZxMerArea_url);
        super.onDestroy();
    }

    /**
     * 数据是空时加载数据
     */
    private void dataIsEmpatyLoad() {
        // Used when switching types; whether the type is chosen is read from item itself.
        String rightMsg = titleBar.getTv_right().getText().toString();
        if (TextUtils.equals(mDefaultCityName, rightMsg)) {//1.默认城市
            List<AcqMerTypeInfo2.BodyBean.DataBean> oldList = new ArrayList<>();
            // A chosen type gets one random entry marked chosen, preselected only if the static
            // flag is set.
            if (item.isIs_choose_type()) {
                oldList.add(newAcqMerTypeInfo(true));
                if (PreferentialDetailAdapter.isSelectType) {
                    detailAdapter.setSelectItem(0);//选中的第一项
                }
            } else {
                oldList.add(newAcqMerTypeInfo(false));
                detailAdapter.setSelectItem(-1);
            }
            detailAdapter.setList(oldList);
        } else {
            // For a city other than the default, a type without data shows an empty list.
            if (detailAdapter != null) {//防止为空
                detailAdapter.removeAll();
            }
        }
    }

    /**
     * 数据是空时加载数据
     */
    private void dataIsEmptyLoad(int position) {
        // Used on load; position 1 stands for a type the response flagged as chosen.
        String rightMsg = titleBar.getTv_right().getText().toString();
        if (TextUtils.equals(mDefaultCityName, rightMsg)) {//1.默认城市
            List<AcqMerTypeInfo2.BodyBean.DataBean> oldList = new ArrayList<>();
            if (position == 1) {
                oldList.add(newAcqMerTypeInfo(true));
                if (PreferentialDetailAdapter.isSelectType) {
                    detailAdapter.setSelectItem(0);//选中的第一项
                }
            } else {
                oldList.add(newAcqMerTypeInfo(false));
                detailAdapter.setSelectItem(-1);
            }
            detailAdapter.setList(oldList);
        } else {
            // For a city other than the default, a type without data shows an empty list.
            if (detailAdapter != null) {//防止为空
                detailAdapter.removeAll();
            }
        }
    }
}
