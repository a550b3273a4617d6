/*
 * Drives a grid of picked images followed by an add cell while fewer than three images exist.
 * getView draws positions below images.size() as an image with a delete button and the position
 * equal to the size as the add button. Taps are sent to the Handler as messages: what 1 for add,
 * and what 2 with the tapped position as obj for delete. setImages replaces the list and redraws
 * the grid.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;

import java.util.ArrayList;
import java.util.List;

import org.cj.MyApplication;

public class ImageGridAdapter extends BaseAdapter {
    List<String> images = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    Handler handler;

    public ImageGridAdapter(List<String> images, Context context, Handler handler) {
        this.images = images;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // 2 images give 3 cells (two images and the add cell), 3 give 3 cells with no add cell,
        // and 4 give 4.
        return images.size() < 3 ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Child views are looked up once at inflation and cached in the holder kept as the view's
        // tag.
        final ImageGridHolder holder;
        if (view == null) {
            holder = new ImageGridHolder();
            view = inflater.inflate(R.layout.item_img, null);
            holder.image = (ImageView) view.findViewById(R.id.imageView);
            holder.deleteButton = (Button) view.findViewById(R.id.button_1);
            holder.addButton = (Button) view.findViewById(R.id.button_2);
            view.setTag(holder);
        } else {
            holder = (ImageGridHolder) view.getTag();
        }
        MyApplication.getInstance().getLogger().log("img.size() == " + images.size());
        // the position after the last image shows the add button
        if (position == images.size()) {
            holder.addButton.setVisibility(images.size() == 3 ? View.GONE : View.VISIBLE);
            holder.image.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            // Glide loads each image path or URL asynchronously into the recycled ImageView.
            Glide.with(context).load(images.get(position)).into(holder.image);
            holder.image.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
        }
        // Both listeners are set on every bind, whatever their visibility, so a recycled cell
        // reports its current position; the position is autoboxed to an Integer in msg.obj.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(2, position).sendToTarget();
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(1).sendToTarget();
            }
        });
        return view;
    }


    public class ImageGridHolder {
        ImageView image;
        Button deleteButton;
        Button addButton;
    }
}
