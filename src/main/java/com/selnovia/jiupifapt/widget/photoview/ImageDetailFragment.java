/*
 * Shows one image, loaded by Glide from the url argument into a full-size, fit-center ImageView
 * with a placeholder. The url, the optional url list and the index travel in the fragment's
 * arguments, so they survive the fragment being recreated. A click opens ImagePagerActivity at
 * that index over the whole list when a list was given, and otherwise finishes the hosting
 * activity.
 */
package com.selnovia.jiupifapt.widget.photoview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.ImagePagerActivity;

import java.util.ArrayList;

/**
 * 图片浏览的一页。给了整组图片时，点击打开大图浏览并定位到这一张；否则点击关闭所在页面。
 */
public class ImageDetailFragment extends Fragment {
	private static final String KEY_URL = "url";
	private static final String KEY_URLS = "urls";
	private static final String KEY_POSITION = "position";

	public static ImageDetailFragment newInstance(String imageUrl) {
		// With no list, a click closes the host rather than opening a viewer, and the index 0 goes
		// unused.
		return newInstance(imageUrl, null, 0);
	}

	public static ImageDetailFragment newInstance(String imageUrl, ArrayList<String> imageUrls, int position) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, imageUrl);
		// A null list is stored as well; getStringArrayList then returns null, which sends clicks
		// to the close branch.
		args.putStringArrayList(KEY_URLS, imageUrls);
		args.putInt(KEY_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final ArrayList<String> imageUrls = getArguments().getStringArrayList(KEY_URLS);
		// Both values are read once, at view creation, and captured by the click handler.
		final int position = getArguments().getInt(KEY_POSITION);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageUrls != null) {
					startActivity(new Intent(getActivity(), ImagePagerActivity.class)
							.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imageUrls)
							.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position));
				} else {
					getActivity().finish();
				}
			}
		});
		Glide.with(this).load(getArguments().getString(KEY_URL)).placeholder(R.mipmap.network).into(imageView);
		return imageView;
	}
}
