/*
 * Shows picked refund photos as square tiles followed by one extra add tile. getCount reports one
 * more than the bitmap count, and getView draws the add image at the position equal to that count.
 * setBitmaps keeps the caller's list and redraws.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtaza.R;
import com.evtaza.util.ScreenUtil;
import com.evtaza.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RefundImageAdapter extends BaseAdapter {

    private Context context;
    private List<Bitmap> bitmaps;

    public RefundImageAdapter(Context context){
        this.context = context;
        this.bitmaps = new ArrayList<>();
    }

    /**
     * Example: a 1080-pixel-wide screen gives 180 x 180 tiles. It edits the ImageView's existing
     * layout params, so those must already be set by its parent layout.
     */
    private void adjustImageSize(ImageView imageView){
        //square of one sixth of the screen width
        int screenWidth = ScreenUtil.getScreenWidth(context);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = screenWidth / 6;
        params.height = screenWidth / 6;
        imageView.setLayoutParams(params);
    }

    public void setBitmaps(List<Bitmap> bitmaps){
        this.bitmaps = bitmaps;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bitmaps.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for photo positions; the add tile's position equals the list size.
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = View.inflate(context, R.layout.activity_urefund_image_item,null);
        }
        ImageView iv_refund = ViewUtil.findViewCached(convertView,R.id.iv_refund);
        // With three bitmaps, positions 0 to 2 show photos and position 3 shows the add image.
        if(position== bitmaps.size()){
            iv_refund.setImageResource(R.drawable.refund_tianjia_image);

        }else{
            iv_refund.setImageBitmap(bitmaps.get(position));
        }
        // With ten bitmaps, position 10 is the add tile and it is hidden; with more than ten,
        // position 10 is a photo and is hidden instead.
        iv_refund.setVisibility(position == 10 ? View.GONE : View.VISIBLE);
        adjustImageSize(iv_refund);
        return convertView;
    }

}
