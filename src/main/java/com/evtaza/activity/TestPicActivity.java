/*
 * Lists the device's image buckets in a grid and opens ImageGridActivity for the bucket the user
 * taps. onCreate loads the buckets through ImageSelector before building the adapter, since the
 * adapter is created with that list. The MAX_IMAGE limit from this activity's own intent, default
 * 5, is forwarded unchanged, along with the tapped bucket's items. The placeholder icon and this
 * activity are kept in static fields.
 */
package com.evtaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evtaza.R;
import com.evtaza.adapter.ImageBucketAdapter;
import com.evtaza.util.Category;
import com.evtaza.util.ImageSelector;

import java.io.Serializable;
import java.util.List;

/**
 *这个是显示图片类别的界面
 */
public class TestPicActivity extends Activity {
	
	
	TextView cancelView;
	GridView gridView;
	ImageBucketAdapter adapter;
	ImageSelector bucketHelper;
	List<Category> buckets;

	
	public static Bitmap placeholderIcon;
	public static Activity activity;
	
	/**
	 * 获取本地的各种图片类别
	 */
	private void loadBuckets() {
		// ImageSelector is a shared instance and must be initialised with the application context
		// before getBucketList is called.
		bucketHelper = ImageSelector.getInstance();
		bucketHelper.init(getApplicationContext());
		
		// list the local buckets
		buckets = bucketHelper.getBucketList(false);
		
		placeholderIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	private void initViews() {
		cancelView = (TextView) findViewById(R.id.quxiao);
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, buckets);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//进入这个图片类别选择某张图片进行操作
				int MAX_IMAGE = getIntent().getIntExtra("MAX_IMAGE", 5);

				
				// position indexes buckets, the same list the grid adapter was built from.
				Intent intent = new Intent(TestPicActivity.this,ImageGridActivity.class);

				//可选图片的最大数量，默认5张
				intent.putExtra("MAX_IMAGE", MAX_IMAGE);
				//传递的数据限制，请小于每次传递的大小
				intent.putExtra("imagelist",(Serializable) buckets.get(position).items);
				// The cancel view simply closes this screen.
				startActivity(intent);
			}
		});
		
		
		cancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
	}


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		this.setContentView(R.layout.activity_image_bucket);
		
		loadBuckets();
		
		initViews();
		// Stored statically after the views are set up, so code elsewhere can reach this activity.
		activity=this;
		
	}


}
