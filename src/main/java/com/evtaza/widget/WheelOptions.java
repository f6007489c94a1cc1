/*
 * Drives up to three cascading WheelViews from nested string lists. Level two is picked by the
 * first wheel's position, and level three by the first two wheels. setPicker must run before
 * setLabels, setCurrentItems or getCurrentItems, because it is the method that finds the wheels in
 * the view. It hides levels whose list is null, sets the text size from screenHeight, and, when
 * linkage is on, rebuilds the lower adapters and resets them to index 0 whenever an upper wheel
 * moves.
 */
package com.evtaza.widget;

import android.util.Log;
import android.view.View;

import com.evtaza.R;

import java.util.ArrayList;

public class WheelOptions {
	private View view;
	private WheelView wheelOptions1;
	private WheelView wheelOptions2;
	private WheelView wheelOptions3;
	private ArrayList<String> options1Items;
	private ArrayList<ArrayList<String>> options2Items;
	private ArrayList<ArrayList<ArrayList<String>>> options3Items;
	/**
	 * Must be set before setPicker. Integer division runs first, so 1920 gives 19 * 4 = 76, and an
	 * unset value of 0 gives a text size of 0.
	 */
	public int screenHeight;

	public WheelOptions(View view) {
		super();
		this.view = view;
		setView(view);
	}

	/**
	 * The wheel fields stay null until setPicker runs. No adapters are rebuilt here, so each index
	 * must fit the list the wheel already shows.
	 */
	public void setCurrentItems(int option1,int option2,int option3){
		wheelOptions1.setCurrentItem(option1);
		wheelOptions2.setCurrentItem(option2);
		wheelOptions3.setCurrentItem(option3);
	}
	
	public void setView(View view) {
		this.view = view;
	}
	
	
	public void setLabels(String label1,String label2,String label3){
		if(label1 != null)
			wheelOptions1.setLabel(label1);
		if(label2 != null)
			wheelOptions2.setLabel(label2);
		if(label3 != null)
			wheelOptions3.setLabel(label3);
	}
	
	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
						  ArrayList<ArrayList<ArrayList<String>>> options3Items,boolean linkage){
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		this.options3Items = options3Items;
		int item3_length;
		int item2_length;

		// 选项1
		item3_length = this.options3Items == null ? 8 : 4;
		item2_length = this.options2Items == null ? 12 : item3_length;
		wheelOptions1 = (WheelView) view.findViewById(R.id.options1);
		wheelOptions1.setAdapter(new ArrayWheelAdapter<String>(options1Items, item2_length));// 设置显示数据
		wheelOptions1.setCurrentItem(0);// 初始化时显示的数据
		// 选项2

		wheelOptions2 = (WheelView) view.findViewById(R.id.options2);
		if (this.options2Items != null) {
			// Starts with the sublist for index 0, to match the first wheel's initial position.
			// The outer lists must not be empty.
			wheelOptions2.setAdapter(new ArrayWheelAdapter<String>(options2Items.get(0)));
		}
		// The first wheel was just set to 0, so this sets the second wheel to 0 as well.
		wheelOptions2.setCurrentItem(wheelOptions1.getCurrentItem());

		// 选项3
		wheelOptions3 = (WheelView) view.findViewById(R.id.options3);
		if (options3Items != null) {
			wheelOptions3.setAdapter(new ArrayWheelAdapter<String>(options3Items.get(0).get(0)));
		}
		wheelOptions3.setCurrentItem(wheelOptions3.getCurrentItem());

		int textSize = screenHeight/100*4;
		Log.i("rrcc", "textSize--"+textSize);
		wheelOptions1.textSize = textSize;
		wheelOptions2.textSize = textSize;
		wheelOptions3.textSize = textSize;

		// Hidden wheels still exist, so getCurrentItems keeps reading their positions.
		if (this.options2Items == null) {
			wheelOptions2.setVisibility(View.GONE);
		}
		if (this.options3Items == null) {
			wheelOptions3.setVisibility(View.GONE);
		}
			
		
		// 三级联动效果
		OnWheelChangedListener wheelListener_option1 = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (WheelOptions.this.options2Items != null) {
					// 设置二级区域联动
					wheelOptions2.setAdapter(new ArrayWheelAdapter<String>(WheelOptions.this.options2Items.get(wheelOptions1.getCurrentItem())));
					wheelOptions2.setCurrentItem(0);
				}
				if (WheelOptions.this.options3Items != null) {
					// 设置三级街道联动
					wheelOptions3.setAdapter(new ArrayWheelAdapter<String>(WheelOptions.this.options3Items.get(wheelOptions1.getCurrentItem())
						.get(wheelOptions2.getCurrentItem())));
					wheelOptions3.setCurrentItem(0);
				} 
			}
			// The second overload that OnWheelChangedListener requires; it does nothing here.
			@Override
			public void onChanged(WheelWeekView wheel, int oldValue, int newValue) {
			}
		};
		OnWheelChangedListener wheelListener_option2 = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 设置三级街道联动
				if (WheelOptions.this.options3Items != null) {
					wheelOptions3.setAdapter(new ArrayWheelAdapter<String>(WheelOptions.this.options3Items.get(wheelOptions1.getCurrentItem())
						.get(wheelOptions2.getCurrentItem())));
					wheelOptions3.setCurrentItem(0);
				}
			}
			@Override
			public void onChanged(WheelWeekView wheel, int oldValue, int newValue) {
			}
		};

		// Without linkage, no listeners are added, and the lower wheels keep the index-0 sublists
		// whatever the first wheel shows.
		if (options2Items != null && linkage){
			wheelOptions1.addChangingListener(wheelListener_option1);
		}
		if (options3Items != null && linkage){
			wheelOptions2.addChangingListener(wheelListener_option2);
		}
	}


	/**
	 * Returns the positions in wheel order, hidden wheels included.
	 */
	public int[] getCurrentItems(){
		int []optionsCurrentItems= new int [3];
		optionsCurrentItems[0] = wheelOptions1.getCurrentItem();
		optionsCurrentItems[1] = wheelOptions2.getCurrentItem();
		optionsCurrentItems[2] = wheelOptions3.getCurrentItem();
		return optionsCurrentItems;
	}
	

}
