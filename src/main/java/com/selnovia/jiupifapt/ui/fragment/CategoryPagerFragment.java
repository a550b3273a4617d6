/*
 * Hosts two child pages in a ViewPager, the classification page at index 0 and the brand page at
 * index 1, and keeps two radio buttons and their tab layouts in step with the pager. onResponse
 * and onFailure pass brand list results on to the brand page. The brandNeedsRefresh flag, together
 * with an empty brand list, decides whether switching to the brand tab sends a new request.
 * refreshClassification, refreshCategories and onBrandFragmentVisible push category reloads down
 * to the classification page. The pages are created in onViewCreated, so these methods need it to
 * have run.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.goods.PinpaiListRequest;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter.FragmentPageAdapter;
import com.selnovia.jiupifapt.ui.brand.BrandListFragment;
import com.selnovia.jiupifapt.ui.brand.ClassificationFragment;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.qrcode.CaptureActivity;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;

/**
 * 分类和品牌分类
 */

public class CategoryPagerFragment extends Fragment implements View.OnClickListener {
    ViewPager viewPager;
    RadioGroup radioGroup;
    LinearLayout tab0Layout,tab1Layout;
    RadioButton radioButton0,radioButton1;
    ClassificationFragment classificationFragment;
    TextView cityText;
    FragmentPageAdapter pagerAdapter;
    /**
     * Order matters: index 0 and index 1 must match radioButton0, radioButton1 and the cases in
     * onPageSelected.
     */
    ArrayList<Fragment> fragments =new ArrayList<>();
    BrandListFragment brandFragment;
    boolean initialized =false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classfy,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager=(ViewPager) view.findViewById(R.id.vp_FindFragment_pager);
        radioGroup =(RadioGroup) view.findViewById(R.id.radioGroup1);
        radioButton0=(RadioButton) view.findViewById(R.id.radio0);
        radioButton1=(RadioButton) view.findViewById(R.id.radio1);
        tab0Layout=(LinearLayout)view.findViewById(R.id.layout_0);
        tab1Layout=(LinearLayout)view.findViewById(R.id.layout_1);
        classificationFragment =new ClassificationFragment();
        brandFragment =new BrandListFragment();
        fragments.add(classificationFragment);
        fragments.add(brandFragment);
        // The child fragment manager makes the two pages children of this fragment.
        pagerAdapter= new FragmentPageAdapter( fragments,getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        cityText=(TextView)view.findViewById(R.id.tv_city);
        view.findViewById(R.id.bt_msg).setOnClickListener(this);
        view.findViewById(R.id.bt_scan).setOnClickListener(this);
        view.findViewById(R.id.layout_search).setOnClickListener(this);
        initialized =true;
        viewPager.setOnPageChangeListener( new PageChangeListener());
        bindTabListeners();
    }
    /**
     * Before onViewCreated the page is null and this does nothing; refreshCategories has no such
     * check.
     */
    public void refreshClassification(){
        if(classificationFragment!=null)
        classificationFragment.loadCategories();

    }
    public void setCityName(String name){
        cityText.setText(name);
    }
    /**
     * Stays true until a brand list response has been handled. While true, selecting the brand tab
     * requests the list again.
     */
    boolean brandNeedsRefresh=true;
    public void refreshCategories(){
        classificationFragment.loadCategories();
    }
    /**
     * Stores the flag and reloads categories. If the brand tab is the checked one and the flag is
     * true, it also requests brands at once instead of waiting for a page change.
     */
    public void onBrandFragmentVisible(boolean b){
        brandNeedsRefresh=b;
        classificationFragment.loadCategories();
        if(radioButton1.isChecked()){
            if(b){
                brandFragment.onRefresh();
            }
        }
    }
    /**
     * Only brand list responses go to the brand page. The flag is cleared after the brand page
     * handles the body, so if parsing throws it stays true and the next switch to the brand tab
     * retries.
     */
    public void onResponse(ApiRequest request, String responsebody) throws Exception {
        if (request instanceof PinpaiListRequest){
            brandFragment.onResponse(request,responsebody);
            brandNeedsRefresh=false;
        }
    }
    /**
     * Passed on without checking the request type; the brand page then shows its empty view.
     */
    public void onFailure(ApiRequest request, Throwable error) {
        brandFragment.onFailure(request,error);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_msg:
                startActivity(new Intent(getActivity(), AYMessage.class));
                break;
            case R.id.tv_city:
                ((Main)getActivity()).openCitySelect();
                break;
            case R.id.layout_search:
                startActivity(new Intent(getActivity(),FilterSearch.class));
                break;
            case R.id.bt_scan:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
        }

    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {}
        public void onPageScrolled(int arg0, float arg1, int arg2) {}
        /**
         * Keeps the radio buttons in step with swipes. On the brand page it reloads when the flag
         * is set or when the list is empty, for example after a response with zero brands.
         */
        public void onPageSelected(int arg0) {
            switch (arg0){
                case 0:
                    radioButton0.setChecked(true);
                    break;
                case 1:
                    radioButton1.setChecked(true);
                    if(brandNeedsRefresh||brandFragment.brands.size()==0){
                        brandFragment.onRefresh();
                    }
                    break;
            }
        }
    }

    /**
     * A tab layout tap only checks its radio button. That button's listener unchecks the other one
     * and moves the pager, which then fires onPageSelected. When a swipe checks a button, the
     * listener's setCurrentItem asks for the page already shown.
     */
    public void bindTabListeners(){
        tab0Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioButton0.setChecked(true);
            }
        });
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioButton1.setChecked(true);
            }
        });
        // Checked before the listeners are attached, so this initial state does not move the
        // pager.
        radioButton0.setChecked(true);
        radioButton0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    radioButton1.setChecked(false);
                    viewPager.setCurrentItem(0);
                }
            }
        });


        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    radioButton0.setChecked(false);
                    viewPager.setCurrentItem(1);
                }
            }
        });
    }


}
