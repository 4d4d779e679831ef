/*
 * Feeds PickerScreen's grid from a list of GalleryModel entries. loadpath replaces that list and
 * refreshes the grid. getView recycles cells, loads each image from its file path through the
 * shared ImageLoader, and shows the tick overlay only when multiple pick is on and the entry is
 * checked. The checked flags live on the models rather than on the cells, so they survive cell
 * recycling. changeSelection flips one flag and redraws the tapped cell, and getSelected gathers
 * the checked entries in list order.
 */
package com.prironex.photobackgrounderaser.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prironex.photobackgrounderaser.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid cells for PickerScreen: each shows its image through the ImageLoader, and in multiple
 * mode whether it is ticked.
 */
public class GalleryAdapter extends BaseAdapter {

    private LayoutInflater infalter;
    /**
     * The adapter keeps its own list; loadpath copies the caller's entries into it, but the
     * GalleryModel objects are shared, so flags set here show to whoever holds them.
     */
    private ArrayList<GalleryModel> data = new ArrayList<GalleryModel>();
    private ImageLoader imageLoader;
    private boolean isActionMultiplePick;

    public GalleryAdapter(Context c, ImageLoader imageLoader) {
        infalter = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GalleryModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Nothing is redrawn here; visible cells pick up the new mode the next time getView runs for
     * them.
     */
    public void setSelectionMode(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    /**
     * A fresh list on each call, in grid order, empty when nothing is checked.
     */
    public ArrayList<GalleryModel> getSelected() {
        ArrayList<GalleryModel> dataT = new ArrayList<GalleryModel>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isChecked) {
                dataT.add(data.get(i));
            }
        }
        return dataT;
    }

    public void loadpath(ArrayList<GalleryModel> files) {
        data.clear();
        data.addAll(files);
        notifyDataSetChanged();
    }

    /**
     * v must be the cell now showing position; the flag flips even in single mode, where the tick
     * just stays hidden.
     */
    public void changeSelection(View v, int position) {
        data.get(position).isChecked = !data.get(position).isChecked;
        showSelection(v, position);
    }

    private void showSelection(View v, int position) {
        v.findViewById(R.id.imgQueueMultiSelected).setVisibility(
                isActionMultiplePick && data.get(position).isChecked ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.gallery_item, null);
        }
        imageLoader.displayImage("file://" + data.get(position).filePath,
                (ImageView) convertView.findViewById(R.id.imgQueue));
        // Set on every bind because a recycled cell may still carry the previous entry's tick.
        showSelection(convertView, position);
        return convertView;
    }
}
