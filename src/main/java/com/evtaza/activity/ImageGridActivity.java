/*
 * Lets the user pick images from a grid up to a limit passed in by the caller, then appends the
 * picks to the shared static path list in BitmapUtils. The adapter receives the incoming image
 * list, the limit and a handler, and it reports changes in its selection count so that the done
 * button shows new picks plus paths already cached. Both cancel and done also finish the activity
 * held in TestPicActivity.activity, then this one.
 */
package com.evtaza.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtaza.R;
import com.evtaza.adapter.ImageGridAdapter;
import com.evtaza.util.BitmapUtils;
import com.evtaza.util.CategoryItem;
import com.evtaza.util.ImageSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * GridView图片资源
 */
public class ImageGridActivity extends Activity {

    GridView gridView;
    int maxCount;
    ImageSelector imageSelector;
    ImageGridAdapter imageAdapter;
    Button doneButton;
    List<CategoryItem> selectedImages;

    /**
     * Passed to the adapter. A message with what 0 shows a toast naming the selection limit; any
     * other code is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多选择" + maxCount + "张图片", 400).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void initViews() {
        TextView cancelView = (TextView) findViewById(R.id.quxiao);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception here, including when that static reference is null, is caught
                    // and ignored so this activity still finishes.
                    TestPicActivity.activity.finish();
                } catch (Exception e) {
                }
                ImageGridActivity.this.finish();
            }
        });
        // selectedImages and maxCount must already be read from the intent, which onCreate does
        // before it calls initViews.
        imageAdapter = new ImageGridAdapter(ImageGridActivity.this, selectedImages, messageHandler);
        imageAdapter.setMaxSelect(maxCount);
        gridView.setAdapter(imageAdapter);
        // With nothing cached yet, the done button starts hidden. onCountChanged makes it visible
        // once the adapter reports a count.
        if (BitmapUtils.pathCache.size() <= 0) {
            doneButton.setVisibility(View.GONE);
        } else {
            doneButton.setText("完成(" + BitmapUtils.pathCache.size() + ")");
        }
        imageAdapter.setOnSelectCountListener(new ImageGridAdapter.OnSelectCountListener() {

            @Override
            public void onCountChanged(int count) {
                doneButton.setVisibility(View.VISIBLE);
                // The label counts both new selections and paths cached earlier. For example, 2
                // cached and 1 picked gives "完成(3)".
                doneButton.setText("完成(" + (count + BitmapUtils.pathCache.size()) + ")");
            }
        });
        // 监听Gridview的点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                imageAdapter.notifyDataSetChanged();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        // Defaults to 5 when the caller does not pass MAX_IMAGE.
        maxCount = getIntent().getIntExtra("MAX_IMAGE", 5);
        imageSelector = ImageSelector.getInstance();
        imageSelector.init(this.getApplicationContext());
        selectedImages = (List<CategoryItem>) getIntent().getSerializableExtra("imagelist");
        // The done button is looked up before initViews because initViews sets its visibility and
        // text.
        doneButton = (Button) findViewById(R.id.bt);
        initViews();
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selectedList = new ArrayList<String>();
                Collection<String> collection = imageAdapter.selectedMap.values();
                for (String bean : collection) {
                    selectedList.add(bean);
                }
                // Stops adding once the shared list reaches maxCount. For example, with maxCount
                // 5, 4 paths cached and 3 selected, only the first selected path in iteration
                // order is added.
                for (int i = 0; i < selectedList.size(); i++) {
                    if (BitmapUtils.pathCache.size() < maxCount) {
                        BitmapUtils.pathCache.add(selectedList.get(i));
                    }
                }
                try {
                    TestPicActivity.activity.finish();
                } catch (Exception e) {
                }
                ImageGridActivity.this.finish();
            }
        });
    }

}
