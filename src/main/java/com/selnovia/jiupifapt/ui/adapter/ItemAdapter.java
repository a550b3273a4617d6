/*
 * Base for the BaseAdapter list adapters. It holds the context, an inflater, the data list, an
 * optional Handler and a position-to-checked map, and it answers getCount and getItem from the
 * list. The shown subclasses supply getView: they inflate their row and wrap it in the inner
 * ViewHolder, which looks up a fixed set of view ids once and is kept on the row with setTag for
 * reuse. Most ViewHolder getters switch their view to VISIBLE, so a subclass that wants a view
 * hidden must hide it after calling the getter. setData swaps the list and tells the attached list
 * view to redraw.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.widget.MyGridView;
import com.selnovia.jiupifapt.widget.TagCloudView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 列表适配器基类
 */
public abstract class ItemAdapter extends BaseAdapter {

    /**
     * Built from the context in each constructor. Subclasses inflate their rows with it.
     */
    protected LayoutInflater inflater;

    /**
     * Not assigned anywhere in this class, so it stays null unless a subclass sets it.
     */
    protected DisplayImageOptions options;

    /**
     * This empty list is replaced by the constructor argument. A null argument makes the
     * constructor's initCheckedStates throw NullPointerException.
     */
    protected List<? extends Object> dataList = new ArrayList<Object>();

    /**
     * checked状态
     */
    private HashMap<Integer, Boolean> checkedStates;

    /**
     * bitmap列表
     */
    public List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Subclasses pass this to Glide.with and PriceFormatter.
     */
    protected Context context;

    /**
     * Only the three-argument constructor sets this; the two-argument one leaves it null.
     */
    protected Handler handler;

    /**
     * 构造函数
     *
     * @param context    上下文
     */
    @SuppressLint("UseSparseArrays")
    public ItemAdapter(Context context, List<? extends Object> dataList) {
        this.context = context;
        // The caller's list is held, not copied. Later changes to it reach getCount and getItem,
        // but the list view only redraws after notifyDataSetChanged.
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);

        // Each adapter has its own map. It must be created before initCheckedStates, which writes
        // into it through getCheckedStates.
        this.checkedStates = new HashMap<>();
        this.initCheckedStates();
    }

    /**
     * 构造函数
     *
     * @param context    上下文
     */
    @SuppressLint("UseSparseArrays")
    public ItemAdapter(Context context,List<? extends Object> dataList, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);

        // Same as the two-argument constructor, and it must also run before initCheckedStates.
        this.checkedStates = new HashMap<>();
        this.initCheckedStates();
    }

    /**
     * 初始状态
     */
    public void initCheckedStates() {
        // Marks positions 0 to size−1 unchecked; three items give {0=false, 1=false, 2=false}.
        // Keys already present are overwritten and keys beyond the list are left in place.
        for (int i = 0; i < this.dataList.size(); ++i) {
            getCheckedStates().put(i, false);
        }
    }

    /**
     * 获取checked状态
     *
     * @return
     */
    public HashMap<Integer, Boolean> getCheckedStates() {
        // Returns the map itself, so a change made through it is seen by this adapter.
        return checkedStates;
    }

    /**
     * 设置checked状态
     *
     * @param checkedStates
     */
    public void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        // Replaces this adapter's map. A null here makes the next initCheckedStates throw.
        this.checkedStates = checkedStates;
    }

    /**
     * Returns the list itself, so changes made through it are seen by this adapter.
     */
    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * Replaces the list with the caller's own list, without copying it.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        // The row count follows whichever list is currently held, including one swapped in by
        // setData.
        return this.dataList.size();
    }

    public void setData(List<? extends Object> dataList) {
        // notifyDataSetChanged makes the attached list view call getCount and getView again
        // against the new list. The checked map is not rebuilt, so it may then cover more or fewer
        // positions than the list.
        this.dataList = dataList;
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from the list. Subclasses
        // cast the result to their own bean type.
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 布局复用
     *
     */
    public class ViewHolder {
        /**
         * 视图
         */
        View dividerView, itemView;

        /**
         * 文本显示框1-16
         */
        TextView firstText, seventhText,secondText, thirdText, fourthText, fifthText, sixthText, eighthText, ninthText,tenthText,eleventhText,twelfthText,thirteenthText,fourteenthText;

        /**
         * bindViews never looks these two up, so they stay null unless assigned elsewhere.
         */
        TextView  fifteenthText, sixteenthText;

        /**
         * 按钮1-4
         */
        Button firstButton, secondButton, thirdButton, fourthButton;

        /**
         * 编辑框
         */
        EditText editText;

        /**
         * 图片框1-7
         */
        ImageView firstImage, secondImage, thirdImage, fourthImage, fifthImage, sixthImage, seventhImage;

        /**
         * 进度条
         */
        ProgressBar progressBar;

        /**
         * 布局
         */
        LinearLayout layout1, layout2, layout5, layout6, layout7, layout8;

        /**
         * Not looked up by bindViews; only setLayout3 and setLayout4 fill them.
         */
        RelativeLayout layout3,layout4;
        /**
         * 选择框
         */
        CheckBox checkBox;

        /**
         * 星级显示
         */
        RatingBar ratingBar;

        /**
         * 标签云
         */
        TagCloudView tagCloudView;

        /**
         * Filled by bindViews from id gridView1.
         */
        MyGridView gridView;

        /**
         * 帧布局
         */
        FrameLayout frameLayout;

        /**
         * Not looked up by bindViews, and this class has no setter for it.
         */
        ImageButton actionButton;

        /**
         * Never assigned in this class. The inflated row itself is held in itemView.
         */
        View rootView;

        /**
         * Keeps the inflated row and resolves its child views once. The subclass then stores the
         * holder with setTag, so reused rows skip the lookups.
         */
        public ViewHolder(View convertView) {
            this.itemView = convertView;
            this.bindViews();
        }

        /**
         * 绑定视图
         */
        void bindViews() {
            // Each lookup runs only while its field is null, so calling bindViews again keeps
            // views already found or set. findViewById returns null for ids the inflated layout
            // lacks, so which fields get filled depends on the row layout.
            if (this.firstText == null) {
                this.firstText = (TextView) this.itemView.findViewById(R.id.textView1);
            }
            if (this.secondText == null) {
                this.secondText = (TextView) this.itemView.findViewById(R.id.textView2);
            }
            if (this.thirdText == null) {
                this.thirdText = (TextView) this.itemView.findViewById(R.id.textView3);
            }
            if (this.fourthText == null) {
                this.fourthText = (TextView) this.itemView.findViewById(R.id.textView4);
            }
            if (this.fifthText == null) {
                this.fifthText = (TextView) this.itemView.findViewById(R.id.textView5);
            }
            if (this.sixthText == null) {
                this.sixthText = (TextView) this.itemView.findViewById(R.id.textView6);
            }
            if (this.seventhText == null) {
                this.seventhText = (TextView) this.itemView.findViewById(R.id.textView7);
            }
            if (this.eighthText == null) {
                this.eighthText = (TextView) this.itemView.findViewById(R.id.textView8);
            }
            if (this.gridView == null) {
                this.gridView = (MyGridView) this.itemView.findViewById(R.id.gridView1);
            }
            if (this.firstImage == null) {
                this.firstImage = (ImageView) this.itemView.findViewById(R.id.imageView1);
            }
            if (this.secondImage == null) {
                this.secondImage = (ImageView) this.itemView.findViewById(R.id.imageView2);
            }
            if (this.thirdImage == null) {
                this.thirdImage = (ImageView) this.itemView.findViewById(R.id.imageView3);
            }
            if (this.fourthImage == null) {
                this.fourthImage = (ImageView) this.itemView.findViewById(R.id.imageView4);
            }
            if (this.editText == null) {
                this.editText = (EditText) this.itemView.findViewById(R.id.editText1);
            }
            if (this.firstButton == null) {
                this.firstButton = (Button) this.itemView.findViewById(R.id.button1);
            }
            if (this.secondButton == null) {
                this.secondButton = (Button) this.itemView.findViewById(R.id.button2);
            }
            if (this.thirdButton == null) {
                this.thirdButton = (Button) this.itemView.findViewById(R.id.button3);
            }
            if (this.fourthButton == null) {
                this.fourthButton = (Button) this.itemView.findViewById(R.id.button4);
            }
            if (this.checkBox == null) {
                this.checkBox = (CheckBox) this.itemView.findViewById(R.id.checkBox1);
            }
            if(this.dividerView == null){
                this.dividerView = this.itemView.findViewById(R.id.line1);
            }
            if (this.layout1 == null) {
                this.layout1 = (LinearLayout) this.itemView.findViewById(R.id.layout_1);
            }
            if (this.layout2 == null) {
                this.layout2 = (LinearLayout) this.itemView.findViewById(R.id.layout_2);
            }
            if (this.checkBox == null) {
                this.checkBox = (CheckBox) this.itemView.findViewById(R.id.checkBox1);
            }
            if (this.tagCloudView == null) {
                this.tagCloudView = (TagCloudView) this.itemView.findViewById(R.id.tag_cloud_view_para);
            }
            if (this.frameLayout == null) {
                // The frame layout is read from id layout_9, not from a frame-specific id.
                this.frameLayout = (FrameLayout) this.itemView.findViewById(R.id.layout_9);
            }

            if (this.progressBar == null) {
                this.progressBar = (ProgressBar) this.itemView.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Returns rootView, which this class never assigns.
         */
        public View getRootView() {
            return rootView;
        }

        /**
         * Like the text and image getters below, this sets the view VISIBLE before returning it. A
         * row reused after a view was hidden therefore shows that view again once its getter is
         * called.
         */
        public ImageButton getActionButton() {
            actionButton.setVisibility(View.VISIBLE);
            return actionButton;
        }

        public TextView getFirstText() {
            firstText.setVisibility(View.VISIBLE);
            return firstText;
        }

        public TextView getSecondText() {
            secondText.setVisibility(View.VISIBLE);
            return secondText;
        }

        public TextView getThirdText() {
            thirdText.setVisibility(View.VISIBLE);
            return thirdText;
        }

        public TextView getFourthText() {
            fourthText.setVisibility(View.VISIBLE);
            return fourthText;
        }

        public TextView getFifthText() {
            fifthText.setVisibility(View.VISIBLE);
            return fifthText;
        }

        public TextView getSixthText() {
            sixthText.setVisibility(View.VISIBLE);
            return sixthText;
        }

        public TextView getSeventhText() {
            seventhText.setVisibility(View.VISIBLE);
            return seventhText;
        }

        public TextView getEighthText() {
            eighthText.setVisibility(View.VISIBLE);
            return eighthText;
        }

        public TextView getNinthText() {
            ninthText.setVisibility(View.VISIBLE);
            return ninthText;
        }
        /**
         * Looked up from tag_cloud_view_para. It is shown without a null check, the same as the
         * text getters.
         */
        public TagCloudView getTagCloudView() {
            tagCloudView.setVisibility(View.VISIBLE);
            return tagCloudView;
        }

        /**
         * Returns the row given to the constructor and leaves its visibility alone.
         */
        public View getItemView() {
            return itemView;
        }

        /**
         * bindViews does not look up tenthText or eleventhText, yet these two getters set
         * visibility like the earlier ones.
         */
        public TextView getTenthText() {
            tenthText.setVisibility(View.VISIBLE);
            return tenthText;
        }

        public TextView getEleventhText() {
            eleventhText.setVisibility(View.VISIBLE);
            return eleventhText;
        }

        /**
         * From here through getSixteenthText the getters return the field as it is, without
         * changing visibility.
         */
        public TextView getTwelfthText() {
            return twelfthText;
        }

        public TextView getThirteenthText() {
            return thirteenthText;
        }

        public TextView getFourteenthText() {
            return fourteenthText;
        }

        public TextView getFifteenthText() {
            return fifteenthText;
        }

        public TextView getSixteenthText() {
            return sixteenthText;
        }

        public ImageView getFirstImage() {
            firstImage.setVisibility(View.VISIBLE);
            return firstImage;
        }

        public ImageView getSecondImage() {
            secondImage.setVisibility(View.VISIBLE);
            return secondImage;
        }

        public ImageView getThirdImage() {
            thirdImage.setVisibility(View.VISIBLE);
            return thirdImage;
        }

        public ImageView getFourthImage() {
            fourthImage.setVisibility(View.VISIBLE);
            return fourthImage;
        }

        /**
         * This getter, the button, edit text and layout1 to layout4 getters below set VISIBLE only
         * when the view exists. A row without that view gets null back.
         */
        public RatingBar getRatingBar() {
            if (this.ratingBar != null) {
                this.ratingBar.setVisibility(View.VISIBLE);
            }
            return ratingBar;
        }

        public CheckBox getCheckBox() {
            if (this.checkBox != null) {
                this.checkBox.setVisibility(View.VISIBLE);
            }
            return checkBox;
        }

        public Button getFirstButton() {
            if (this.firstButton != null) {
                this.firstButton.setVisibility(View.VISIBLE);
            }
            return firstButton;
        }

        public Button getSecondButton() {
            if (this.secondButton != null) {
                this.secondButton.setVisibility(View.VISIBLE);
            }
            return secondButton;
        }

        public Button getThirdButton() {
            if (this.thirdButton != null) {
                this.thirdButton.setVisibility(View.VISIBLE);
            }
            return thirdButton;
        }

        public Button getFourthButton() {
            if (this.fourthButton != null) {
                this.fourthButton.setVisibility(View.VISIBLE);
            }
            return fourthButton;
        }

        public EditText getEditText() {
            if (this.editText != null) {
                this.editText.setVisibility(View.VISIBLE);
            }
            return editText;
        }

        public LinearLayout getLayout1() {
            if (this.layout1 != null) {
                this.layout1.setVisibility(View.VISIBLE);
            }
            return layout1;
        }

        public LinearLayout getLayout2() {
            if (this.layout2 != null) {
                this.layout2.setVisibility(View.VISIBLE);
            }
            return layout2;
        }

        /**
         * Lets a subclass supply a layout that bindViews did not resolve. The next getLayout2 call
         * then makes it visible.
         */
        public void setLayout2(LinearLayout layout2) {
            this.layout2 = layout2;
        }

        public RelativeLayout getLayout3() {
            if (this.layout3 != null) {
                this.layout3.setVisibility(View.VISIBLE);
            }
            return layout3;
        }

        public void setLayout3(RelativeLayout layout3) {
            this.layout3 = layout3;
        }
        public RelativeLayout getLayout4() {
            if (this.layout4 != null) {
                this.layout4.setVisibility(View.VISIBLE);
            }
            return layout4;
        }

        public void setLayout4(RelativeLayout layout4) {
            this.layout4 = layout4;
        }
        /**
         * 获取图片5
         */
        public ImageView getFifthImage() {
            // The getters from fifthImage through progressBar use their field without a null
            // check. Of those fields, bindViews fills only frameLayout and progressBar.
            fifthImage.setVisibility(View.VISIBLE);
            return fifthImage;
        }

        /**
         * 获取图片6
         */
        public ImageView getSixthImage() {
            sixthImage.setVisibility(View.VISIBLE);
            return sixthImage;
        }

        /**
         * 获取图片7
         */
        public ImageView getSeventhImage() {
            seventhImage.setVisibility(View.VISIBLE);
            return seventhImage;
        }

        /**
         * 获取布局5
         */
        public LinearLayout getLayout5() {
            layout5.setVisibility(View.VISIBLE);
            return layout5;
        }

        /**
         * 获取布局6
         */
        public LinearLayout getLayout6() {
            layout6.setVisibility(View.VISIBLE);
            return layout6;
        }

        /**
         * 获取布局7
         */
        public LinearLayout getLayout7() {
            layout7.setVisibility(View.VISIBLE);
            return layout7;
        }

        /**
         * 获取布局8
         */
        public LinearLayout getLayout8() {
            layout8.setVisibility(View.VISIBLE);
            return layout8;
        }

        /**
         * 获取frame layout
         */
        public FrameLayout getFrameLayout() {
            frameLayout.setVisibility(View.VISIBLE);
            return frameLayout;
        }

        /**
         * 获取进度条
         */
        public ProgressBar getProgressBar() {
            progressBar.setVisibility(View.VISIBLE);
            return progressBar;
        }

        /**
         * 获取分割线
         */
        public View getDividerView() {
            // Null-checked because line1 may be absent from a row layout.
            if(dividerView != null) {
                dividerView.setVisibility(View.VISIBLE);
            }
            return dividerView;
        }
        /**
         * Lets a subclass supply or replace the divider that bindViews looked up from line1.
         */
        public void setDividerView(View dividerView) {
            this.dividerView = dividerView;
        }
        /**
         * Null-checked like the divider. The grid comes from id gridView1.
         */
        public MyGridView getGridView() {
            if(gridView != null) {
                gridView.setVisibility(View.VISIBLE);
            }
            return gridView;
        }
    }
}
