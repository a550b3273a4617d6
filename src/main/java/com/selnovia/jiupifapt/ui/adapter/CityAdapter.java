/*
 * Lists cities in a single-choice list, showing each entry as the city name.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;

import com.selnovia.jiupifapt.bean.City;

import java.util.List;

/**
 * 城市列表, 选中项标红
 */
public class CityAdapter extends SingleChoiceAdapter {

    public CityAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    protected String getName(Object item) {
        // Every entry must be a City; any other type throws ClassCastException.
        return ((City) item).getName();
    }
}
