/*
 * Shows a two-pane category browser: a ListView of categories and a GridView of the selected
 * category's sub-categories, where a tapped sub-category opens FilterSearch. Categories come
 * synchronously from CategoryRepository as soon as the view is created. The subCategories field
 * tracks the list the grid shows, so grid positions resolve to the tapped item. Other buttons open
 * city selection, messages, scanning and search. A red dot's visibility is recomputed on each
 * resume from two cached message records.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.MessageDate;
import com.selnovia.jiupifapt.data.CategoryRepository;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter.CategoryListAdapter;
import com.selnovia.jiupifapt.ui.adapter.SubCategoryGridAdapter;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.qrcode.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.cj.cache.CacheStore;

/**
 * 分类列表和子分类
 */

public class CategoryListFragment extends Fragment implements View.OnClickListener {
    ListView listView;
    CategoryListAdapter categoryListAdapter;
    GridView gridView;
    SubCategoryGridAdapter subCategoryAdapter;
    TextView cityText;
    private ImageView messagePointView;
    private MessageDate localMessagePoint;
    List<Category> categories=new ArrayList<>();
    /**
     * Kept equal to the list handed to the grid adapter, so a grid position indexes the same
     * sub-category the user tapped.
     */
    List<Category.SubCategory> subCategories=new ArrayList<>();
    private MessageDate remoteMessagePoint = new MessageDate();
    private boolean loaded =false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classfy1,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView= (ListView) view.findViewById(R.id.listView1);
        categoryListAdapter=new CategoryListAdapter(getActivity(),categories);
        listView.setAdapter(categoryListAdapter);

        gridView=(GridView) view.findViewById(R.id.gridView1);
        subCategoryAdapter=new SubCategoryGridAdapter(getActivity(),subCategories);
        gridView.setAdapter(subCategoryAdapter);


        cityText=(TextView)view.findViewById(R.id.tv_city);
        cityText.setOnClickListener(this);
        messagePointView = (ImageView) view.findViewById(R.id.message_point);
        view.findViewById(R.id.bt_msg).setOnClickListener(this);
        view.findViewById(R.id.bt_scan).setOnClickListener(this);
        view.findViewById(R.id.layout_search).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Marks the row selected and switches the grid to that category's sub-categories.
                // The field is updated too, so later grid taps keep matching.
                categoryListAdapter.setSelectedPosition(i);
                subCategories=categories.get(i).getSubCategories();
                subCategoryAdapter.setData(categories.get(i).getSubCategories());
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Passes the tapped sub-category as an extra keyed by the SubCategory class name.
                startActivity(new Intent(getActivity(),FilterSearch.class).putExtra(Category.SubCategory.class.getName(), subCategories.get(i)));
            }
        });
        // Loads at once because getCategories returns synchronously and needs no request.
        loadCategories();
    }


    /**
     * Needs onViewCreated to have run; before that cityText is null.
     */
    public void setCityName(String name){
        cityText.setText(name);
    }

    /**
     * Replaces the category list, drops each category's first sub-category as
     * ClassificationFragment does, and points the grid at the first category's sub-categories.
     */
    public void loadCategories(){
        categories.clear();
        categories= CategoryRepository.getCategories(getActivity());
        for(int i=0;i<categories.size();i++){
            if(categories.get(i).getSubCategories().size()>0){
                categories.get(i).getSubCategories().remove(0);//移除第一项
            }
        }
        categoryListAdapter.setData(categories);
        // With no categories, or a first category left empty after the removal, the grid keeps its
        // previous list, which is empty on first load. Example: a first category with [A, B]
        // becomes [B], and the grid shows B.
        if(categories.size()>0&&categories.get(0).getSubCategories().size()>0){
            subCategories=categories.get(0).getSubCategories();
        }
        subCategoryAdapter.setData(subCategories);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_msg:
                startActivity(new Intent(getActivity(), AYMessage.class));
                break;
            // Asks the host to open city selection; the host must be Main.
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

    @Override
    public void onResume() {
        super.onResume();
        // The dot is recomputed each time the page returns to the foreground.
        updateMessagePoint();
    }

    /**
     * 更新消息红点，判断依据是本地数据和网络数据是否一致，一致则不显示，否则显示
     */
    private void updateMessagePoint() {

        // A read that throws is only logged, and the fields keep the values they already held. The
        // comparison below may then use data from an earlier resume.
        try {
            localMessagePoint = (MessageDate) CacheStore.getInstance().get("MESSAGE_POINT_NATIVE", null);
            remoteMessagePoint = (MessageDate) CacheStore.getInstance().get("MESSAGE_POINT_NET", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If either cached record is missing, the dot keeps its current visibility. Otherwise both
        // the message time and the notice time must match to hide it.
        if (localMessagePoint != null && remoteMessagePoint != null) {
            if (localMessagePoint.getMessageTime().equals(remoteMessagePoint.getMessageTime()) && localMessagePoint.getNoticeTime().equals(remoteMessagePoint.getNoticeTime())) {
                messagePointView.setVisibility(View.GONE);
            } else {
                messagePointView.setVisibility(View.VISIBLE);
            }
        }

    }
}
