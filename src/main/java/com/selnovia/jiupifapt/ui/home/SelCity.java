/*
 * Lets the user pick a city: it lists every city from AreaRepository's provinces and filters the
 * list as the user types. Each keystroke records lastInputTime and, if no search is pending,
 * starts one background thread. That thread waits until 1000 ms pass without input, then signals
 * searchHandler, which runs filterCities. Tapping a row stores that city, writes its id and name
 * into the user info, returns result code 20 and closes.
 */
package com.selnovia.jiupifapt.ui.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.City;
import com.selnovia.jiupifapt.bean.DataBean;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.data.AreaRepository;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 *
 */
public class SelCity extends Base implements AdapterView.OnItemClickListener {

    /**
     * 搜索框
     */
    EditText searchEdit;

    /**
     * 城市列表
     */
    ListView listView;

    /**
     * 城市列表适配器
     */
    CityAdapter cityAdapter;

    /**
     * 所有城市列表
     */
    List<City> allCities = new ArrayList<City>();

    /**
     * 搜索到的城市列表
     */
    List<City> filteredCities = new ArrayList<City>();

    /**
     * 搜索关键字
     */
    String keyword = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.tv_sel_city);

        searchEdit = (EditText) findViewById(R.id.editText1);
        listView = (ListView) findViewById(R.id.listView1);
        // The adapter starts on allCities; filterCities later swaps its data with setData.
        cityAdapter = new CityAdapter(this, allCities);
        listView.setAdapter(cityAdapter);
        listView.setOnItemClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change pushes the deadline back, so the search runs only after a
                // one-second pause.
                lastInputTime = SystemClock.uptimeMillis();
                scheduleSearch();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Holds the raw text; the handler overwrites it with a lower-cased copy before
                // filtering.
                keyword = searchEdit.getText().toString();
            }
        });

        // 所有城市取自启动时保存的省市数据
        for (DataBean province : AreaRepository.getProvinces(this))
            allCities.addAll(province.getCities());
        // Starts out equal to allCities, so taps made before any search index the right city.
        filteredCities.addAll(allCities);
        cityAdapter.setData(allCities);
    }

    long lastInputTime;// 键盘最后按下的时间

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_home_selcity;
    }

    // 是否有线程在搜索
    boolean searchPending;
    /**
     * Built in a field initialiser, so the handler is tied to the looper of the thread that
     * creates the activity, and filtering runs there.
     */
    Handler searchHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Lower-cased before matching; for example, typed "BJ" is searched as "bj".
            keyword = searchEdit.getText().toString().toLowerCase();
            filterCities(keyword);
            return false;
        }
    });

    /**
     * 只需要1秒搜索一次，不能每次输入完成都搜索
     */
    void scheduleSearch() {
        // The flag keeps one waiting thread at a time; further keystrokes only move lastInputTime.
        if (!searchPending) {
            searchPending = !searchPending;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Spins until 1000 ms after the latest keystroke: with keys at 0 ms and 700
                    // ms, it exits at about 1700 ms.
                    while (SystemClock.uptimeMillis() - lastInputTime < 1000) {
                    }
                    Looper.prepare();
                    searchHandler.sendEmptyMessage(0);
                    // 搜索完成，标记线程结束
                    searchPending = false;
                }
            }).start();
        }
    }

    /**
     * 过滤城市
     */
    public void filterCities(String keyword) {
        filteredCities.clear();
        for (City city : allCities) {
            // 关键字为空，或者包含关键字的城市保留，否则去掉
            // keyword为空，返回全部
            if (TextUtils.isEmpty(keyword) || city.getName().contains(keyword)
                    || city.getPinyin().equals(keyword)) {
                filteredCities.add(city);
            }
        }
        cityAdapter.setData(filteredCities);
        // Hides the list when nothing matches.
        listView.setVisibility(filteredCities.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes filteredCities, which is the list the adapter shows after any
        // search.
        MyApplication.getInstance().put(City.class.getName(), filteredCities.get(position));
        // 用户信息中的城市（城市名称、请求参数）随之改变
        UserInfo user = getUserInfo();
        user.setCityId(filteredCities.get(position).getId());
        user.setCityName(filteredCities.get(position).getName());
        MyApplication.getInstance().put("USR", user);
        // Result code 20 tells the caller that a city was chosen.
        setResult(20);
        finish();
    }

}
