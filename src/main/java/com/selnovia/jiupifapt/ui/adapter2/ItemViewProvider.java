/*
 * ListAdapter extended with the hooks HolderListAdapter.getView calls to inflate or create a row
 * view, wrap it in a holder and bind it.
 */
package com.selnovia.jiupifapt.ui.adapter2;

import android.view.View;
import android.widget.ListAdapter;

public interface ItemViewProvider<VH extends BaseViewHolder> extends ListAdapter {

    View inflateItemView(int position);

    VH createHolder(View itemView);

    void bindHolder(VH holder, int position);

    View createViewForType(int position, int type);

    void bindHolderWithType(VH holder, int position, int type);

}
