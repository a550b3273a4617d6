/*
 * Shows one or more images, given by URL in the launching intent, as full-screen pages with a
 * current/total indicator. onCreate reads either a URL list with a start index or a single URL. It
 * hands the list to a fragment-state adapter that builds one ImageDetailFragment per page. A page
 * saved in onSaveInstanceState takes precedence over the intent index when the activity is
 * recreated.
 */
package com.selnovia.jiupifapt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.widget.photoview.HackyViewPager;
import com.selnovia.jiupifapt.widget.photoview.ImageDetailFragment;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
    private static final String KEY_STATE_POSITION = "STATE_POSITION";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private HackyViewPager pager;
    private int currentPosition;
    private TextView indicatorText;
    private TextView indicatorSumText;

    private ArrayList<String> imageUrls = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_detail_pager);

        // A URL list wins over a single URL; the start index is read only with the list and
        // defaults to 0.
        if (getIntent().hasExtra(EXTRA_IMAGE_URLS)) {
            currentPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
            imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        } else {
            imageUrls.add(getIntent().getStringExtra(EXTRA_IMAGE_URL));
        }

        pager = (HackyViewPager) findViewById(R.id.pager);

        ImagePagerAdapter adapter = new ImagePagerAdapter(
                getSupportFragmentManager(), imageUrls);

        pager.setAdapter(adapter);

        indicatorText = (TextView) findViewById(R.id.indicator);
        indicatorSumText = (TextView) findViewById(R.id.indicator_sum);
        // Starts at "1"; when setCurrentItem below moves to a different page, onPageSelected fires
        // and corrects it.
        indicatorText.setText("1");
        // The total is written once, since the URL list does not change while the pager is shown.
        indicatorSumText.setText("/" + pager.getAdapter().getCount());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                String text = getString(R.string.viewpager_indicator_sum, position + 1,
                        pager.getAdapter().getCount());
                // Positions are 0-based, so page 0 shows "1" and page 4 shows "5".
                indicatorText.setText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        if (savedInstanceState != null) {
            // After recreation the saved page replaces the index from the intent.
            currentPosition = savedInstanceState.getInt(KEY_STATE_POSITION);
        }

        pager.setCurrentItem(currentPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the visible page so that rotation or process recreation reopens the same image.
        outState.putInt(KEY_STATE_POSITION, pager.getCurrentItem());
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.modal_in, R.anim.modal_out);
        super.onBackPressed();
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves the state of the
     * others, which keeps memory bounded for long image lists.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            // A null list, which getStringArrayListExtra returns when the extra is not a string
            // list, counts as zero pages.
            return imageUrls == null ? 0 : imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(imageUrls.get(position));
        }
    }

}
