// Stands in for the author's org.cj base library (not served by any registry): the banner slider.
package org.cj.view.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cj.view.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Slides in a ViewPager with page dots at the bottom, turning to the next slide every few
 * seconds until stopAutoCycle.
 */
public class SliderLayout extends FrameLayout {

    private static final long CYCLE_DELAY = 4000;

    private final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean cycling;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1)
                pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size(), true);
            handler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
        updateIndicator();
        startAutoCycle();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
        updateIndicator();
    }

    public void startAutoCycle() {
        if (cycling)
            return;
        cycling = true;
        handler.postDelayed(cycle, CYCLE_DELAY);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoCycle();
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        indicator.removeAllViews();
        if (sliders.size() < 2)
            return;
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (7 * density);
        for (int i = 0; i < sliders.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == pager.getCurrentItem() ? Color.WHITE : Color.parseColor("#88FFFFFF"));
            dot.setBackgroundDrawable(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            indicator.addView(dot, lp);
        }
    }
}
