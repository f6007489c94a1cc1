/*
 * Renders home-page function entries, each with an icon loaded by ImageLoader and a title. The
 * list starts empty, so getCount returns 0 until setFunctions is first called. setFunctions swaps
 * in the caller's list and refreshes the view. Tapping an entry's chs_parent layout passes that
 * entry's UAction to the FunctionClickListener given at construction, and that listener decides
 * what happens next.
 */
package com.evtaza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.bean.UAction;
import com.evtaza.bean.UMiddleFunction;
import com.evtaza.util.ImageDisplayOptions;
import com.evtaza.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FunctionAdapter extends BaseAdapter {

    private List<UMiddleFunction> functions;
    private Context context;
    private FunctionClickListener listener;

    public FunctionAdapter(Context context, FunctionClickListener listener) {
        this.functions = new ArrayList<>();
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stores the caller's list by reference, not a copy, so later edits to it appear at the next
     * refresh.
     */
    public void setFunctions(List<UMiddleFunction> functions) {
        this.functions = functions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_uhomepage_function_item,
                    null);
        }
        ImageView img_title = (ImageView) ViewUtil.findViewCached(view, R.id.img_title);
        TextView tv_title = (TextView) ViewUtil.findViewCached(view, R.id.tv_title);


        // Called on every bind so a reused view switches to the icon of the entry now at this
        // position.
        ImageLoader.getInstance().displayImage(functions.get(position).getIcon_url(),
                img_title, ImageDisplayOptions.buildDisplayOptions());

        tv_title.setText(functions.get(position).getTitle());

        LinearLayout chs_parent = (LinearLayout) ViewUtil.findViewCached(view, R.id.chs_parent);
        // Set again on every bind so a reused view reports the action of the entry it now shows.
        chs_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(functions.get(position).getAction());
            }
        });

        return view;
    }

    /**
     * Receives the UAction of the tapped entry; the adapter itself does nothing else on a tap.
     */
    public interface FunctionClickListener {
        void onActionClick(UAction action);
    }
}
