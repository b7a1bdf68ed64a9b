/*
 * Lets the user pick a province, city and district from three chained spinners and hands the
 * choice back to the caller. The from extra, kept in flag, chooses the data: add_new_local_addr
 * loads a CityBean tree from the server, and add_new_ecdemic_addr parses a DistrictBean tree read
 * from assets. Choosing a province fills the city spinner and choosing a city fills the district
 * spinner; each listener switches on flag to cast items to the matching bean type. The save button
 * stores the area id in preferences and returns the names and id with RESULT_OK.
 */
package com.norvalia.mine;

import com.norvalia.ebook.BuildConfig;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norvalia.adapter.AreaAdapter;
import com.norvalia.adapter.CityAdapter;
import com.norvalia.adapter.ProAdapter;
import com.norvalia.bean.CityBean;
import com.norvalia.bean.DistrictBean;
import com.norvalia.ebook.R;
import com.norvalia.tools.ReadResourceUtil;
import com.norvalia.tools.SpUtil;
import com.norvalia.tools.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class AddrAreaActivity extends Activity implements View.OnClickListener {
    private ImageButton title_menu_btn;
    private ImageButton title_msg_btn;
    private TextView title_mine_edit;
    private Spinner proviceSpinner;
    private Spinner citySpnnier;
    private Spinner areaSpinner;
    private AjaxParams par;
    /**
     * Provinces from the server response; initCitys indexes it by the selected province position.
     */
    private List<CityBean.Citylist> citylist;
    /**
     * Cities of the local province chosen last, which initDistricts indexes by the selected city
     * position.
     */
    private List<CityBean.Citylist.C> citys;
    private Intent intent;
    /**
     * Set only by the local district listener; save writes it to preferences and returns it as
     * quid, so it is null until a local district is picked.
     */
    private String mAreaId;
    /**
     * Holds the from extra and selects the bean type in every listener, so it must be set before
     * any spinner gets an adapter.
     */
    private String flag;
    //省市县名
    private String mProName;
    /**
     * Names are joined as province_city_district on save; a level blanked by the nationwide path
     * is an empty string, and one never selected stays null.
     */
    private String mCityName;
    private String mAreaName;

    //省市县的Id
    private String mProId;
    private String mCityId;
    private AreaAdapter mAreaAdapter;
    private CityAdapter mCityAdapter;
    private ProAdapter mProAdapter;
    //国内地址json
    private String mNationWide;
    /**
     * Full nationwide province list; the province listener indexes it by position to get that
     * province's cities.
     */
    private List<DistrictBean.Citylist> mAllPros;
    /**
     * Cities of the chosen nationwide province, indexed by the city listener to get their
     * districts.
     */
    private List<DistrictBean.Citylist.C> mAllCitys;
    private Gson mGson;
    private DistrictBean mDistrictBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addr_area);
        iniView();
        iniEvent();
    }

    private void iniEvent() {
        title_menu_btn.setOnClickListener(this);
        title_msg_btn.setOnClickListener(this);
    }

    /**
     * 国内地址解析
     *
     * @param json
     */
    private void parserNationWideAddr(String json) {
        // Needs mGson to exist already; the province listener later indexes mAllPros by the
        // selected position, so this list is the one given to the adapter.
        mDistrictBeans = mGson.fromJson(json, DistrictBean.class);
        mAllPros = mDistrictBeans.getCitylist();
        mProAdapter = new ProAdapter(AddrAreaActivity.this, 2, mAllPros);
        proviceSpinner.setAdapter(mProAdapter);
        proviceSpinner.setOnItemSelectedListener(proListener);
    }

    private void iniView() {

        title_menu_btn = (ImageButton) findViewById(R.id.title_menu_btn);
        title_msg_btn = (ImageButton) findViewById(R.id.title_msg_btn);
        title_mine_edit = (TextView) findViewById(R.id.title_mine_btn);

        title_menu_btn.setBackgroundResource(R.mipmap.icon_back);
        title_msg_btn.setBackgroundResource(R.mipmap.info_save_btn);
        title_mine_edit.setText("选择地区");

        proviceSpinner = (Spinner) findViewById(R.id.proviceSpinner);
        citySpnnier = (Spinner) findViewById(R.id.citySpinner);
        areaSpinner = (Spinner) findViewById(R.id.areaSpinner);

        //初始化spinner
        flag = getIntent().getStringExtra("from");
        // A missing from extra leaves flag null, and a switch on a null String throws
        // NullPointerException; any other unknown value leaves all three spinners empty.
        switch (flag) {
            case "add_new_local_addr":
                requestArea(par); //本地地址
                break;
            case "add_new_ecdemic_addr":  //国内
                // Created only here, just before parserNationWideAddr, which depends on it.
                mGson = new Gson();
                //国内地址
                mNationWide = ReadResourceUtil.readFromAssets(AddrAreaActivity.this);
                parserNationWideAddr(mNationWide);
                break;
            default:
                break;
        }

    }

    /**
     * 请求地区
     */
    private void requestArea(AjaxParams params) {
        FinalHttp finalHttp = new FinalHttp();
        par = new AjaxParams();
        finalHttp.post(BuildConfig.SERVER + "/WbeJk/Ebooks2.ashx?type=ADS", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The response is parsed into CityBean and its province list kept in citylist so
                // initCitys can index it later.
                Gson gson = new Gson();
                CityBean lbs = gson.fromJson(s, CityBean.class);
                citylist = lbs.getCitylist();
                mProAdapter = new ProAdapter(AddrAreaActivity.this, citylist, 1);
                proviceSpinner.setAdapter(mProAdapter);
                proviceSpinner.setOnItemSelectedListener(proListener);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure only a toast appears; the spinners stay empty, and save would then
                // return null names.
                System.out.println("final-faild--" + t);
                Toast.makeText(AddrAreaActivity.this, "哎呀，网络出错了", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private AdapterView.OnItemSelectedListener proListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (flag) {
                        case "add_new_local_addr":
                            // initCitys reuses this position to index citylist, the list the
                            // adapter was built from, so both must refer to the same province.
                            CityBean.Citylist pro = (CityBean.Citylist) parent.
                                    getAdapter().getItem(position);
                            mProName = pro.getP();
                            mProId = pro.getId();
                            initCitys(position);
                            break;
                        case "add_new_ecdemic_addr":  //选国内地址
                            DistrictBean.Citylist nPro = (DistrictBean.Citylist) parent.
                                    getItemAtPosition(position);
                            mProName = nPro.getP();
                            // Picking the province named 国外 clears both lower spinners and blanks
                            // their names, so save then returns 国外 followed by two underscores.
                            if (!mProName.equals("国外")) {
                                // mAllPros is indexed with the same position as the selected
                                // adapter item.
                                mAllCitys = mAllPros.get(position).getC();
                                mCityAdapter =
                                        new CityAdapter(AddrAreaActivity.this, 2, mAllCitys);
                                citySpnnier.setAdapter(mCityAdapter);
                            } else {
                                citySpnnier.setAdapter(null);
                                areaSpinner.setAdapter(null);
                                mCityName = "";
                                mAreaName = "";
                            }
                            // Attached after the adapter is set so the city listener handles
                            // selections from the new list.
                            citySpnnier.setOnItemSelectedListener(cityListener);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };
    private AdapterView.OnItemSelectedListener cityListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int position, long id) {
                    switch (flag) {
                        case "add_new_local_addr":
                            CityBean.Citylist.C city =
                                    (CityBean.Citylist.C) parent.
                                            getAdapter().getItem(position);
                            // initDistricts indexes citys, so a local province must have been
                            // chosen first to fill it.
                            mCityName = city.getN();
                            mCityId = city.getId();
                            initDistricts(position);
                            break;
                        case "add_new_ecdemic_addr":
                            DistrictBean.Citylist.C nCity =
                                    (DistrictBean.Citylist.C) parent.
                                            getItemAtPosition(position);
                            mCityName = nCity.getN();
                            // A city with no district list clears the district spinner and blanks
                            // the name, so province P and city C save as P_C_.
                            if (nCity.getA() != null) {
                                List<DistrictBean.Citylist.C.A> nDistrict =
                                        mAllCitys.get(position).getA();
                                mAreaAdapter = new AreaAdapter(AddrAreaActivity.this,
                                        2, nDistrict);
                                areaSpinner.setAdapter(mAreaAdapter);
                            } else {
                                areaSpinner.setAdapter(null);
                                mAreaName = "";
                            }
                            areaSpinner.setOnItemSelectedListener(areaListener);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    private AdapterView.OnItemSelectedListener areaListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    switch (flag) {
                        case "add_new_local_addr":
                            CityBean.Citylist.C.A areas =
                                    (CityBean.Citylist.C.A)
                                            parent.getAdapter().getItem(position);
                            // Only this local branch assigns mAreaId, so the id saved by the title
                            // button comes from here.
                            mAreaName = areas.getS();
                            mAreaId = areas.getId();
                            break;
                        case "add_new_ecdemic_addr":
                            DistrictBean.Citylist.C.A nAreas =
                                    (DistrictBean.Citylist.C.A)
                                            parent.getItemAtPosition(position);
                            // Only the name is recorded here; mAreaId is never assigned on the
                            // nationwide path, so save stores and returns null as the id.
                            mAreaName = nAreas.getS();
                            // Echoes the full selection as province, city and district separated
                            // by spaces.
                            ToastUtil.shortToast(AddrAreaActivity.this, mProName + " " +
                                    mCityName + " " + mAreaName);
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            };

    /**
     * 初始化城市spinner
     */
    private void initCitys(int position) {
        // citylist must already hold the server response; the city adapter is replaced on each
        // province change.
        citys = citylist.get(position).getC();
        mCityAdapter = new CityAdapter(AddrAreaActivity.this, citys, 1);
        citySpnnier.setAdapter(mCityAdapter);
        citySpnnier.setOnItemSelectedListener(cityListener);
    }

    /**
     * 初始化城市下的县
     *
     * @param position
     */
    private void initDistricts(int position) {

        // citys holds the cities of the province chosen last, so position is a city index into it.
        List<CityBean.Citylist.C.A> district = citys.get(position).getA();
        mAreaAdapter = new AreaAdapter(this, district, 1);
        areaSpinner.setAdapter(mAreaAdapter);
        areaSpinner.setOnItemSelectedListener(areaListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_menu_btn:
                // Back closes without setResult, so the caller gets RESULT_CANCELED and no extras.
                finish();
                break;
            case R.id.title_msg_btn:
                // The district id is written to preferences under this key before the result is
                // sent back.
                SpUtil.saveUserMsg(this, "delivery_addr_district_id", mAreaId);
                // Unset names become the text null in concatenation, so with no selection this
                // yields null_null_null, while a full pick of P, C and D gives P_C_D.
                String addr = mProName + "_" + mCityName + "_" + mAreaName;
                intent = new Intent();
                intent.putExtra("area", addr);
                intent.putExtra("quid", mAreaId);
                setResult(RESULT_OK, intent);
                AddrAreaActivity.this.finish();
                break;
        }
    }
}
