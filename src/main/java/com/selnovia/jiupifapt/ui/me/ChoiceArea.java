/*
 * Lets the user pick a province, then a city, then a county from three side-by-side lists, and
 * returns the result to the caller. Provinces come from AreaRepository once at start. Tapping a
 * province loads its cities and empties the county list, tapping a city loads its counties, and
 * tapping a county finishes the screen. The single selectedArea object collects the ids and names
 * from each tap, so the steps must go in that order: the county list stays empty until a city is
 * chosen.
 */
package com.selnovia.jiupifapt.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Area;
import com.selnovia.jiupifapt.bean.City;
import com.selnovia.jiupifapt.bean.DataBean;
import com.selnovia.jiupifapt.data.AreaRepository;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.AreaAdapter;
import com.selnovia.jiupifapt.ui.adapter.CityAdapter;
import com.selnovia.jiupifapt.ui.adapter.SingleChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

/** 选择省、市、区三级地区 */
public class ChoiceArea extends Base {

    ListView listProvince, listCity, listCounty;
    SingleChoiceAdapter provinceAdapter;
    CityAdapter cityAdapter;
    AreaAdapter countyAdapter;
    /**
     * The city and county lists start empty so their adapters have data before any tap; the click
     * handlers later replace these fields rather than change the lists in place.
     */
    List<DataBean> provinces = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Area> counties = new ArrayList<>();
    /** 选择的区(三个级别中选择项每次变化的合集 */
    Area selectedArea = new Area();

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("\u9009\u62e9\u9009\u5728\u5730\u533a");

        listProvince = (ListView) findViewById(R.id.listView1);
        listCity = (ListView) findViewById(R.id.listView2);
        listCounty = (ListView) findViewById(R.id.listView3);

        provinces = AreaRepository.getProvinces(this);
        provinceAdapter = new SingleChoiceAdapter(this, provinces);
        cityAdapter = new CityAdapter(this, cities);
        countyAdapter = new AreaAdapter(this, counties);

        listProvince.setAdapter(provinceAdapter);
        listCity.setAdapter(cityAdapter);
        listCounty.setAdapter(countyAdapter);
        listProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                provinceAdapter.setSelectedPosition(position);
                // The old highlight index pointed into the previous province's city list, so it is
                // reset to -1 before the new cities are shown.
                cityAdapter.setSelectedPosition(-1);
                // Replacing the field matters because the city click handler reads cities by
                // position, so it must see the list now on screen.
                cities = provinces.get(position).getCities();
                cityAdapter.setData(cities);
                // The previous city's counties go too, so no county is picked under the new province.
                counties = new ArrayList<>();
                countyAdapter.setData(counties);
                selectedArea.setProvinceId(provinces.get(position).getId());
                selectedArea.setProvinceName(provinces.get(position).getName());
            }
        });
        listCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityAdapter.setSelectedPosition(position);
                // The county click handler indexes into this list, so it must match what the
                // county adapter shows.
                counties = cities.get(position).getAreas();
                countyAdapter.setData(counties);
                selectedArea.setCityId(cities.get(position).getId());
                selectedArea.setCityName(cities.get(position).getName());
            }
        });
        listCounty.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By this point selectedArea already holds the province and city from the earlier
                // taps; only the county fields are filled here.
                selectedArea.setId(counties.get(position).getId());
                selectedArea.setName(counties.get(position).getName());
                // The area travels under the Area class name as key, and Identity reads it back
                // with the same key.
                ChoiceArea.this.setResult(Identity.REQUEST_CHOOSE_AREA, new Intent()
                        .putExtra(Area.class.getName(), selectedArea));
                finish();
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_choicearea;
    }

}
