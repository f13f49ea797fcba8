/*
 * Shows each path as a full-screen ImageView page loaded by Glide. setFrames swaps the list and
 * notifies the ViewPager.
 */
package com.velnolin.videoallinoneeditor.videoallinone.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One full-size page per image path. setFrames replaces the list; every page is then rebuilt, so
 * the page of a deleted file goes away.
 */
public class CustomPagAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> frames;

    public CustomPagAdapter(Context context, ArrayList<String> frames) {
        this.context = context;
        this.frames = frames;
    }

    public void setFrames(ArrayList<String> frames) {
        this.frames = frames;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return frames.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Glide loads the file asynchronously, so the page can appear before its picture.
        Glide.with(context).load(frames.get(position)).into(imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's ImageView that instantiateItem added; the view itself is the page
        // key.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, as instantiateItem returns the ImageView.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes notifyDataSetChanged destroy and re-create
        // each page from the current list.
        return POSITION_NONE;
    }
}
