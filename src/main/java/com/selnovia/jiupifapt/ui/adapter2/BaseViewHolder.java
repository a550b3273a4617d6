/*
 * Holds a list row's root view, which both getters return; adapters keep each holder as that
 * view's tag.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.view.View;

public abstract class BaseViewHolder {
    public View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public View getContentView() {
        return itemView;
    }
}
