// Stands in for the author's org.cj base library (not served by any registry): one slide of SliderLayout.
package org.cj.view.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * A slide showing an image from a url (loaded with Glide), with a placeholder and a click listener.
 */
public abstract class BaseSliderView {

    public enum ScaleType {
        CenterCrop, CenterInside, Fit, FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String url;
    private int emptyRes;
    private ScaleType scaleType = ScaleType.Fit;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Drawable shown while the image loads and when it cannot be loaded.
     */
    public BaseSliderView empty(int resId) {
        this.emptyRes = resId;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        this.onSliderClickListener = listener;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The view of this slide, made each time the slider shows it.
     */
    public abstract View getView();

    /**
     * Sets the click listener on view and loads the image into target.
     */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null)
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
        switch (scaleType) {
            case Fit:
                target.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case CenterInside:
                target.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
            default:
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
        }
        if (emptyRes != 0)
            target.setImageResource(emptyRes);
        if (url == null || url.length() == 0)
            return;
        DrawableRequestBuilder<String> request = Glide.with(context.getApplicationContext()).load(url).dontAnimate();
        if (emptyRes != 0)
            request = request.placeholder(emptyRes).error(emptyRes);
        if (scaleType == ScaleType.CenterCrop || scaleType == ScaleType.FitCenterCrop)
            request = request.centerCrop();
        request.into(target);
    }
}
