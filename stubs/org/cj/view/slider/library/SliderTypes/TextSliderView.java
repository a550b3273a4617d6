// Stands in for the author's org.cj base library (not served by any registry): an image slide.
package org.cj.view.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout layout = new FrameLayout(context);
        ImageView image = new ImageView(context);
        layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindEventAndShow(layout, image);
        return layout;
    }
}
