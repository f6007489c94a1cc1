/*
 * Shows one feedback entry's image URLs as grid cells, loading each through the shared ImageLoader
 * with the app's display options. Tapping a cell opens UFeedbackPhotoActivity. The whole URL list
 * goes as a Serializable under ImageUrlBundle, and the tapped position goes under index, so the
 * viewer can start at that image.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtaza.R;
import com.evtaza.activity.UFeedbackPhotoActivity;
import com.evtaza.bean.UFeedbackDetailBean;
import com.evtaza.util.ImageDisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class FeedbackPhotoAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; getCount returns its size, so the grid has exactly one cell per URL.
     */
    private List<UFeedbackDetailBean.Imageurl> imageUrls;

    public FeedbackPhotoAdapter(Context context, List<UFeedbackDetailBean.Imageurl> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return imageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_published_grida, null);
        }
        ImageView image = (ImageView) view.findViewById(R.id.item_grida_image);

        // Any exception thrown by displayImage is caught and ignored, so the cell is still
        // returned and keeps its click handler.
        if (imageUrls != null && imageUrls.size() > 0) {
            try {
                ImageLoader.getInstance().displayImage(
                        imageUrls.get(position).getImgurl(), image,
                        ImageDisplayOptions.buildDisplayOptions());
            } catch (Exception e) {
            }
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final so each cell's listener keeps the index it was bound with; for
                // the third cell, index is 2.
                Intent intent = new Intent(context,UFeedbackPhotoActivity.class);
                Bundle bundle = new Bundle();
                // The cast needs the list passed to the constructor to be a Serializable
                // implementation such as ArrayList; a non-serializable list throws
                // ClassCastException on tap.
                bundle.putSerializable("ImageUrlBundle",(Serializable) imageUrls);
                intent.putExtras(bundle);
                intent.putExtra("index",position);
                context.startActivity(intent);
            }
        });

        return view;
    }

}
