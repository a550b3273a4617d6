/*
 * Shows a fixed list of support-library Fragments as ViewPager pages by adding each fragment to
 * the FragmentManager without a container and attaching its view straight to the pager. The
 * adapter is also the pager's page-change listener: on selection it calls onPause on the previous
 * fragment and onResume on the new one if added, records currentPosition, and forwards scroll and
 * selection events to an optional PageCallback. These calls happen only if the adapter is
 * registered as the pager's OnPageChangeListener.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private ArrayList<Fragment> fragments ;
    private FragmentManager fragmentManager ;
    /**
     * Index of the last selected page; starting at 0 means the first onPageSelected pauses
     * fragment 0.
     */
    private  int currentPosition = 0 ;
    private PageCallback listener ;

    public FragmentPageAdapter(ArrayList<Fragment> fragments, FragmentManager fragmentManager) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener!=null)
            listener.onScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener!=null)
            listener.onScrolled(position,positionOffset,positionOffsetPixels);
    }

    public PageCallback getListener() {
        return listener;
    }

    public void setListener(PageCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // onPause and onResume are called on the fragments directly, outside the FragmentManager.
        fragments.get(currentPosition).onPause();
        // A page that has not been instantiated yet is not added, so it gets no onResume.
        if (fragments.get(position).isAdded()){
            fragments.get(position).onResume();
        }
        currentPosition = position;
        if (listener!=null)
            listener.onSelected(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so a later instantiateItem skips
        // the transaction and reattaches the same view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if(!fragment.isAdded()) { // 如果fragment还没有added
            // The fragment is added with no container id, tagged with its simple class name.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();

            // Runs the commit synchronously so the fragment's view exists and getView() is
            // non-null on the next line.
            fragmentManager.executePendingTransactions();
        }
        // Skips addView when the view is still attached, since a view cannot have two parents.
        if(fragment.getView().getParent() == null) {
            container.addView(fragment.getView()); // 为viewpager增加布局
        }
        // The fragment's view is the page key, matched by identity in isViewFromObject.
        return fragment.getView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited default reports POSITION_UNCHANGED, so notifyDataSetChanged keeps existing
        // pages.
        return super.getItemPosition(object);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }


  /**
   * Empty default methods let a subclass override only the events it needs.
   */
  static class PageCallback {
    public void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onSelected(int position) {
    }

    public void onScrollStateChanged(int state) {
    }
  }

}
