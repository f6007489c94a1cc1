/*
 * Shows one sales breakdown (monthly, product, customer, channel or territory), chosen by the
 * "main" intent extra, from lists held by the DeliverManager singleton. Views are built once in
 * onCreate, and loadData runs on every onResume. loadData sums the amounts, builds one label and
 * one value per row, and calls renderPieChart. renderPieChart draws the chart in the list header
 * and stores the colors the chart setup returns in chartColors. The matching adapter is then built
 * with the rows, the total and those colors, so renderPieChart must run first.
 */
package com.evtaza.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.evtaza.R;
import com.evtaza.adapter.ChannelAdapter;
import com.evtaza.adapter.CustomerAdapter;
import com.evtaza.adapter.EnterpriseProductAdapter;
import com.evtaza.adapter.MonthlyAdapter;
import com.evtaza.adapter.TerritoryAdapter;
import com.evtaza.bean.BEnterpriseBean;
import com.evtaza.bean.DeliverManager;
import com.evtaza.widget.PieChartHelper;

import java.util.ArrayList;
import java.util.List;

public class BProductCountActivity extends BaseActivity implements OnClickListener {
	private ImageView backImageView;
	private TextView titleView;

	private EnterpriseProductAdapter productAdapter;
	private ChannelAdapter channelAdapter;
	private TerritoryAdapter territoryAdapter;
	private CustomerAdapter customerAdapter;
	private MonthlyAdapter monthlyAdapter;

	private ListView listView;
	private PieChart pieChart;
	private PieChartHelper chartHelper;

	/**
	 * Copies of the DeliverManager lists from the last loadData; each branch fills only its own
	 * list.
	 */
	List<BEnterpriseBean.Monthly> monthlies ;
	List<BEnterpriseBean.Product> products ;
	List<BEnterpriseBean.Customer> customers ;
	List<BEnterpriseBean.Channel> channels ;
	List<BEnterpriseBean.Territory> territories ;
	/**
	 * Set by renderPieChart and read right after it by the adapter constructors; it is null while
	 * a new chart is being set up.
	 */
	int[] chartColors;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bproductcount);
		initViews();

	}

	void initViews() {
		listView = (ListView) findViewById(R.id.fragment_product_listview);

		View headerView = View.inflate(this, R.layout.activity_bproductcount_head,
				null);
		pieChart = (PieChart) headerView.findViewById(R.id.product_piechart);

		// Older Android versions require addHeaderView before setAdapter, and here it runs in
		// onCreate, before any loadData call.
		listView.addHeaderView(headerView);

		backImageView = (ImageView) findViewById(R.id.back_img);
		backImageView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_text);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {  
	    	finish();
	    	return true;
	    } else {  
	        return super.onKeyDown(keyCode, event);  
	    }
	
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			try {
				this.finish();
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rebuilds the chart and list from DeliverManager's current lists each time
		// the screen returns to the foreground.
		loadData();
	}

	void loadData(){
		// Each kind has its own if, so only the branch whose name equals the extra runs; a value
		// matching none leaves the title and list as laid out.
		if(getIntent().getStringExtra("main").equals("month")){
			titleView.setText("月度销售");
			if(null != DeliverManager.getInstance().getMonthlys()){
				monthlies = DeliverManager.getInstance().getMonthlys();
				List<String> labels = new ArrayList<String>();
				List<Float> values = new ArrayList<Float>();
				// The total and the slices both come from complete_order_price, so the slices add
				// up to the total.
				float count = 0;
				for(int i = 0; i < monthlies.size(); i++){
					count = count + Float.valueOf(monthlies.get(i).getComplete_order_price());
					// Integer.valueOf drops leading zeros, so a month of "03" gives the label
					// "3月".
					labels.add(Integer.valueOf(monthlies.get(i).getMonth()) + "月");
					values.add(Float.valueOf(monthlies.get(i).getComplete_order_price()));
				}

				// Chart before adapter, because the adapter takes chartColors. In this branch
				// only, a failure shows a toast; the other branches skip the adapter without a
				// message.
				try{
					renderPieChart(labels, values, count);
					monthlyAdapter = new MonthlyAdapter(BProductCountActivity.this, monthlies, count, chartColors);
					listView.setAdapter(monthlyAdapter);
				}catch(Exception e){
					Toast.makeText(BProductCountActivity.this, "没有完整数据", Toast.LENGTH_SHORT).show();
				}
			}
		}
		if(getIntent().getStringExtra("main").equals("product")){
			titleView.setText("产品统计");
			if(null != DeliverManager.getInstance().getProducts()){
				products = DeliverManager.getInstance().getProducts();
				List<String> labels = new ArrayList<String>();
				List<Float> values = new ArrayList<Float>();
				float count = 0;
				for(int i = 0; i < products.size(); i++){
					// Products are weighted by total_money and labelled by shop name. The branches
					// below use total_money too, labelled by company, channel name or region name.
					count = count + Float.valueOf(products.get(i).getTotal_money());
					labels.add(products.get(i).getShop_name());
					values.add(Float.valueOf(products.get(i).getTotal_money()));
				}

				try{
					renderPieChart(labels, values, count);
					productAdapter = new EnterpriseProductAdapter(BProductCountActivity.this, products, count, chartColors);
					listView.setAdapter(productAdapter);
				}catch(Exception e){
				}
			}
		}

		if(getIntent().getStringExtra("main").equals("customer")){
			titleView.setText("客户统计");
			if(null != DeliverManager.getInstance().getCustomers()){
				customers = DeliverManager.getInstance().getCustomers();
				List<String> labels = new ArrayList<String>();
				List<Float> values = new ArrayList<Float>();
				float count = 0;
				for(int i = 0; i < customers.size(); i++){
					count = count + Float.valueOf(customers.get(i).getTotal_money());
					labels.add(customers.get(i).getCompany());
					values.add(Float.valueOf(customers.get(i).getTotal_money()));
				}

				try{
					renderPieChart(labels, values, count);
					customerAdapter = new CustomerAdapter(BProductCountActivity.this, customers, count, chartColors);
					listView.setAdapter(customerAdapter);
				}catch(Exception e){
				}
			}
		}
		if(getIntent().getStringExtra("main").equals("channel")){
			titleView.setText("渠道统计");
			if(null != DeliverManager.getInstance().getChannels()){
				channels = DeliverManager.getInstance().getChannels();
				List<String> labels = new ArrayList<String>();
				List<Float> values = new ArrayList<Float>();
				float count = 0;
				for(int i = 0; i < channels.size(); i++){
					count = count + Float.valueOf(channels.get(i).getTotal_money());
					labels.add(channels.get(i).getChannelname());
					values.add(Float.valueOf(channels.get(i).getTotal_money()));
				}

				try{
					renderPieChart(labels, values, count);
					channelAdapter = new ChannelAdapter(BProductCountActivity.this, channels, count, chartColors);
					listView.setAdapter(channelAdapter);
				}catch(Exception e){
				}
			}
		}
		if(getIntent().getStringExtra("main").equals("territory")){
			titleView.setText("地区统计");
			if(null != DeliverManager.getInstance().getTerritorys()){
				territories = DeliverManager.getInstance().getTerritorys();
				List<String> labels = new ArrayList<String>();
				List<Float> values = new ArrayList<Float>();
				float count = 0;
				for(int i = 0; i < territories.size(); i++){
					count = count + Float.valueOf(territories.get(i).getTotal_money());
					labels.add(territories.get(i).getRegionName());
					values.add(Float.valueOf(territories.get(i).getTotal_money()));
				}

				try{
					renderPieChart(labels, values, count);
					territoryAdapter = new TerritoryAdapter(BProductCountActivity.this, territories, count, chartColors);
					listView.setAdapter(territoryAdapter);
				}catch(Exception e){
				}
			}
		}
	}
	
	/**
	 * Makes a new PieChartHelper on each call, builds the pie data from labels, values and total,
	 * then applies it to the header chart. If setupPieChart throws, chartColors stays null and the
	 * exception reaches the caller's catch, which skips the adapter.
	 */
	void renderPieChart(List<String> labels, List<Float> values, float count){
		chartHelper = new PieChartHelper(BProductCountActivity.this);
		
		PieData mDoughnutData = chartHelper.createPieData(5, 50F,
				labels, values, count);
		mDoughnutData.getColors();
		
		chartColors = null;

		chartColors = chartHelper.setupPieChart(pieChart,
				mDoughnutData);
	}
	
}
