/*
 * A RecyclerView adapter that lays out up to eleven sections in a fixed order: header, sub header,
 * third to ninth single rows, the item list, then footer. A single-row section is present only
 * while its data field is non-null. getItemCount, the is…Position checks and getItem all find a
 * row by counting how many sections in front of it are present, so every one of them reads the
 * same shared data fields. Subclasses supply a create/bind pair for each section. The setters do
 * not notify the RecyclerView, so callers must refresh it after changing any section.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * header, sub header, 第三至第九类型, item列表, footer
 */
public abstract class MultiTypeAdapter<VH extends RecyclerView.ViewHolder, H, T, V, Q, N, G, Y, S, J, R, F> extends
        RecyclerView.Adapter<VH> {
    /**
     * onCreateViewHolder compares viewType against each of these values in turn, so the values
     * only need to be distinct from one another. Item rows have no constant of their own and are
     * reported as TYPE_UNKNOWN.
     */
    protected static final int TYPE_HEADER = -1;
    protected static final int TYPE_SUB_HEADER = -2;
    protected static final int TYPE_THIRD = -3;
    protected static final int TYPE_FOURTH = -31;
    protected static final int TYPE_FIFTH = -32;
    protected static final int TYPE_SIXTH = -4;
    protected static final int TYPE_SEVENTH = -10;
    protected static final int TYPE_EIGHTH = -5;
    protected static final int TYPE_UNKNOWN = -6;
    protected static final int TYPE_NINTH = -61;
    protected static final int TYPE_FOOTER = -7;

    /**
     * Each single-row field adds exactly one row while it is non-null, whatever its contents.
     */
    private H headerData;
    private T subHeaderData;
    private V thirdData;
    private Q fourthData;
    private N fifthData;
    private G sixthData;
    private Y seventhData;
    private S eighthData;
    private J ninthData;
    /**
     * Unlike the other sections, the list adds one row per element. A non-null empty list adds
     * none.
     */
    private List<R> items;
    private F footerData;

    private boolean loading = false;

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type not matched by a section, including TYPE_UNKNOWN (the type getItemViewType
        // returns for item rows), falls through to createItemViewHolder.
        return isHeaderType(viewType) ? createHeaderViewHolder(parent, viewType)
                : (isSubHeaderType(viewType) ? createSubHeaderViewHolder(parent, viewType)
                : (isThirdType(viewType) ? createThirdViewHolder(parent, viewType)
                : (isFourthType(viewType) ? createFourthViewHolder(parent, viewType)
                : (isFifthType(viewType) ? createFifthViewHolder(parent, viewType)
                : (isSixthType(viewType) ? createSixthViewHolder(parent, viewType)
                : (isSeventhType(viewType) ? createSeventhViewHolder(parent, viewType)
                : (isEighthType(viewType) ? createEighthViewHolder(parent, viewType)
                : (isNinthType(viewType) ? createNinthViewHolder(parent, viewType)
                : (isFooterType(viewType) ? createFooterViewHolder(parent, viewType)
                : createItemViewHolder(parent, viewType))))))))));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The checks are position based and run in section order. The footer check comes before
        // the ninth check, but the two never match the same index, because the footer always
        // follows the ninth row and the items.
        if (isHeaderPosition(position)) {
            bindHeaderViewHolder(holder, position);
        } else if (isSubHeaderPosition(position)) {
            bindSubHeaderViewHolder(holder, position);
        } else if (isThirdPosition(position)) {
            bindThirdViewHolder(holder, position);
        } else if (isFourthPosition(position)) {
            bindFourthViewHolder(holder, position);
        } else if (isFifthPosition(position)) {
            bindFifthViewHolder(holder, position);
        } else if (isSixthPosition(position)) {
            bindSixthViewHolder(holder, position);
        } else if (isSeventhPosition(position)) {
            bindSeventhViewHolder(holder, position);
        } else if (isEighthPosition(position)) {
            bindEighthViewHolder(holder, position);
        } else if (isFooterPosition(position)){
            bindFooterViewHolder(holder, position);
        } else if (isNinthPosition(position)) {
            bindNinthViewHolder(holder, position);
        } else {
            // The position passed here is the adapter position, not an index into items.
            // Subclasses should use getItem to convert it.
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The initial value stays in place for any position that no section claims, which is how
        // list item rows get their type.
        int type = TYPE_UNKNOWN;
        if (isHeaderPosition(position))
            type = TYPE_HEADER;
        else if (isSubHeaderPosition(position))
            type = TYPE_SUB_HEADER;
        else if (isThirdPosition(position))
            type = TYPE_THIRD;
        else if (isFourthPosition(position))
            type = TYPE_FOURTH;
        else if (isFifthPosition(position))
            type = TYPE_FIFTH;
        else if (isSixthPosition(position))
            type = TYPE_SIXTH;
        else if (isSeventhPosition(position))
            type = TYPE_SEVENTH;
        else if (isEighthPosition(position))
            type = TYPE_EIGHTH;
        else if (isFooterPosition(position))
            type = TYPE_FOOTER;
        else if (isNinthPosition(position)) {
            type = TYPE_NINTH;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // For example, with header and footer set and a three-element list, the count is 1 + 3 + 1
        // = 5. With every field null it is 0.
        int count = 0;
        if (hasHeaderData())
            count = 1;
        if (hasSubHeaderData())
            count++;
        if (hasThirdData())
            count++;
        if (hasFourthData())
            count++;
        if (hasFifthData())
            count++;
        if (hasSixthData())
            count++;
        if (hasSeventhData())
            count++;
        if (hasEighthData())
            count++;
        if (hasNinthData())
            count++;
        if (hasItems())
            count += items.size();
        if (hasFooterData())
            count++;

        return count;
    }

    /*是否是header*/
    public boolean isHeaderPosition(int position) {
        // The header can only occupy index 0, and only when headerData is non-null.
        if (hasHeaderData() && position == 0)
            return true;
        return false;
    }

    /*是否是sub header*/
    public boolean isSubHeaderPosition(int position) {
        // The sub header moves up to index 0 when there is no header.
        if (hasHeaderData()) {
            if (hasSubHeaderData() && position == 1)
                return true;
        } else {
            if (hasSubHeaderData() && position == 0)
                return true;
        }
        return false;
    }

    public boolean isThirdPosition(int position) {
        // The expected index equals the number of earlier sections that are present. For example,
        // with no header but a sub header, the third row sits at 1.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData() && position == realPosition)
            return true;
        return false;
    }

    public boolean isFourthPosition(int position) {
        // Same counting as isThirdPosition, one section further along. With header and third
        // present but no sub header, the fourth row is at 2.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData())
            ++realPosition;
        if (hasFourthData() && position == realPosition)
            return true;
        return false;
    }

    public boolean isFifthPosition(int position) {
        // Counts the four sections in front of the fifth row.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData())
            ++realPosition;
        if (hasFourthData())
            ++realPosition;
        if (hasFifthData() && position == realPosition)
            return true;
        return false;
    }

    public boolean isSixthPosition(int position) {
        // Counts the five sections in front of the sixth row.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData())
            ++realPosition;
        if (hasFourthData())
            ++realPosition;
        if (hasFifthData())
            ++realPosition;
        if (hasSixthData() && position == realPosition)
            return true;
        return false;
    }

    public boolean isSeventhPosition(int position) {
        // Counts the six sections in front of the seventh row.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData())
            ++realPosition;
        if (hasFourthData())
            ++realPosition;
        if (hasFifthData())
            ++realPosition;
        if (hasSixthData())
            ++realPosition;
        if (hasSeventhData() && position == realPosition)
            return true;
        return false;
    }

    public boolean isEighthPosition(int position) {
        // Counts the seven sections in front of the eighth row.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData())
            ++realPosition;
        if (hasFourthData())
            ++realPosition;
        if (hasFifthData())
            ++realPosition;
        if (hasSixthData())
            ++realPosition;
        if (hasSeventhData())
            ++realPosition;
        if (hasEighthData() && position == realPosition)
            return true;
        return false;
    }

    /*是否是第一个item*/
    public boolean isFirstItemPosition(int position) {
        // Counts all nine single-row sections. For example, with header, sixth and ninth present,
        // the first item is at 3. Only a non-null list is required, so an empty list still reports
        // that index.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData())
            ++realPosition;
        if (hasFourthData())
            ++realPosition;
        if (hasFifthData())
            ++realPosition;
        if (hasSixthData())
            ++realPosition;
        if (hasSeventhData())
            ++realPosition;
        if (hasEighthData())
            ++realPosition;
        if (hasNinthData())
            ++realPosition;
        if (hasItems() && position == realPosition)
            return true;
        return false;
    }

    public boolean isNinthPosition(int position) {
        // Counts the eight sections in front of the ninth row. The ninth row is placed after the
        // eighth and before the items.
        int realPosition = 0;
        if (hasHeaderData())
            ++realPosition;
        if (hasSubHeaderData())
            ++realPosition;
        if (hasThirdData())
            ++realPosition;
        if (hasFourthData())
            ++realPosition;
        if (hasFifthData())
            ++realPosition;
        if (hasSixthData())
            ++realPosition;
        if (hasSeventhData())
            ++realPosition;
        if (hasEighthData())
            ++realPosition;
        if (hasNinthData() && position == realPosition)
            return true;
        return false;
    }


    /*是否是footer*/
    public boolean isFooterPosition(int position) {
        // The footer is always the last row, so its index comes straight from getItemCount rather
        // than from counting sections.
        int lastItemPosition = getItemCount() - 1;
        if (hasFooterData() && position == lastItemPosition)
            return true;
        return false;
    }

    /*获取item*/
    public R getItem(int position) {
        // Do not count header, sub header and the third to ninth sections
        if (hasHeaderData() && hasItems()) {
            // Each present section shifts the list down by one. Example: with header and third
            // set, adapter position 2 becomes 2 - 1 - 1 = 0, the first element.
            position--;
        }

        if (hasSubHeaderData() && hasItems()) {
            position--;
        }

        if (hasThirdData() && hasItems()) {
            position--;
        }

        if (hasFourthData() && hasItems()) {
            position--;
        }

        if (hasFifthData() && hasItems()) {
            position--;
        }

        if (hasSixthData() && hasItems()) {
            position--;
        }

        if (hasSeventhData() && hasItems()) {
            position--;
        }

        if (hasEighthData() && hasItems()) {
            position--;
        }

        if (hasNinthData() && hasItems()) {
            position--;
        }


        // The caller must pass a position that belongs to the item list. A section or footer
        // position maps to an out-of-range or wrong index.
        return items.get(position);
    }

    protected boolean hasHeaderData() {
        // Presence is decided only by null. Setting a section's data to null removes its row on
        // the next refresh.
        return getHeaderData() != null;
    }

    protected boolean hasSubHeaderData() {
        return getSubHeaderData() != null;
    }

    protected boolean hasThirdData() {
        return getThirdData() != null;
    }

    protected boolean hasFourthData() {
        return getFourthData() != null;
    }
    protected boolean hasFifthData() {
        return getFifthData() != null;
    }

    protected boolean hasSixthData() {
        return getSixthData() != null;
    }

    protected boolean hasSeventhData() {
        return getSeventhData() != null;
    }

    protected boolean hasEighthData() {
        return getEighthData() != null;
    }

    protected boolean hasNinthData() {
        return getNinthData() != null;
    }

    protected boolean hasItems() {
        // A non-null list counts as present even when it is empty.
        return getItems() != null;
    }

    protected boolean hasFooterData() {
        return getFooterData() != null;
    }

    public H getHeaderData() {
        return headerData;
    }

    public void setHeaderData(H headerData) {
        // Changes the row layout immediately, but nothing is redrawn until the caller notifies the
        // adapter.
        this.headerData = headerData;
    }

    public T getSubHeaderData() {
        return subHeaderData;
    }

    public void setSubHeaderData(T subHeaderData) {
        this.subHeaderData = subHeaderData;
    }

    public V getThirdData() {
        return thirdData;
    }

    public void setThirdData(V thirdData) {
        this.thirdData = thirdData;
    }

    public Q getFourthData() {
        return fourthData;
    }

    public void setFourthData(Q fourthData) {
        this.fourthData = fourthData;
    }

    public N getFifthData() {
        return fifthData;
    }

    public void setFifthData(N fifthData) {
        this.fifthData = fifthData;
    }

    public G getSixthData() {
        return sixthData;
    }

    public void setSixthData(G sixthData) {
        this.sixthData = sixthData;
    }

    public Y getSeventhData() {
        return seventhData;
    }

    public void setSeventhData(Y seventhData) {
        this.seventhData = seventhData;
    }

    public S getEighthData() {
        return eighthData;
    }

    public void setEighthData(S eighthData) {
        this.eighthData = eighthData;
    }

    public J getNinthData() {
        return ninthData;
    }

    public void setNinthData(J ninthData) {
        this.ninthData = ninthData;
    }

    public List<R> getItems() {
        return items;
    }

    public void setItems(List<R> items) {
        // The caller's list object itself is stored, so later additions or removals change
        // getItemCount and getItem directly.
        this.items = items;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public F getFooterData() {
        return footerData;
    }

    public void setFooterData(F footerData) {
        this.footerData = footerData;
    }

    /*是否是header类型*/
    protected boolean isHeaderType(int viewType) {
        return viewType == TYPE_HEADER;
    }

    /*是否是sub header类型*/
    protected boolean isSubHeaderType(int viewType) {
        return viewType == TYPE_SUB_HEADER;
    }

    protected boolean isThirdType(int viewType) {
        return viewType == TYPE_THIRD;
    }

    protected boolean isFourthType(int viewType) {
        return viewType == TYPE_FOURTH;
    }

    protected boolean isFifthType(int viewType) {
        return viewType == TYPE_FIFTH;
    }

    protected boolean isSixthType(int viewType) {
        return viewType == TYPE_SIXTH;
    }

    protected boolean isSeventhType(int viewType) {
        return viewType == TYPE_SEVENTH;
    }

    protected boolean isEighthType(int viewType) {
        return viewType == TYPE_EIGHTH;
    }

    protected boolean isNinthType(int viewType) {
        return viewType == TYPE_NINTH;
    }


    /*是否是footer类型*/
    protected boolean isFooterType(int viewType) {
        return viewType == TYPE_FOOTER;
    }

    protected boolean isUnknownType(int viewType) {
        // Matches the type reported for list item rows.
        return viewType == TYPE_UNKNOWN;
    }

    /**
     * Each section's create method builds a holder for that section's type, and its bind method
     * fills it for a given adapter position.
     */
    protected abstract VH createHeaderViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindHeaderViewHolder(VH holder, int position);

    protected abstract VH createSubHeaderViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindSubHeaderViewHolder(VH holder, int position);

    protected abstract VH createThirdViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindThirdViewHolder(VH holder, int position);

    protected abstract VH createFourthViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindFourthViewHolder(VH holder, int position);

    protected abstract VH createFifthViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindFifthViewHolder(VH holder, int position);

    protected abstract VH createSixthViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindSixthViewHolder(VH holder, int position);

    protected abstract VH createSeventhViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindSeventhViewHolder(VH holder, int position);

    protected abstract VH createEighthViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindEighthViewHolder(VH holder, int position);

    protected abstract VH createNinthViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindNinthViewHolder(VH holder, int position);

    /**
     * Item holders are the fallback for any view type no section method claims.
     */
    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindItemViewHolder(VH holder, int position);

    protected abstract VH createFooterViewHolder(ViewGroup parent, int viewType);
    protected abstract void bindFooterViewHolder(VH holder, int position);

}
