/*
 * Loads the area tree through OrderPresenter2.loadAreas and flattens it into matching province,
 * city and district name lists. An AreaPickerDialog is then shown on those lists at the bottom of
 * an activity. The selection listener maps the three reported indices back into the tree to build
 * chosen. The tests can therefore check how the wheels link, how they clamp, and what submit and
 * cancel do, through the dialog's own views. Two tests check the wheel adapters alone.
 */
package com.evtaza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.evtaza.R;
import com.evtaza.bean.AreaBean;
import com.evtaza.presenter.OrderPresenter2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wheel adapters' ranges, and the area picker run on the areas of assets/data.json as USubmitOrderActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {
    private Activity activity;
    private List<AreaBean> areas;
    private AreaPickerDialog picker;
    private String chosen;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each province holds its cities in getCities(), and each city holds its districts in its
        // own getCities().
        areas = new OrderPresenter2(null).loadAreas(activity);
        ArrayList<String> provinces = new ArrayList<>();
        ArrayList<ArrayList<String>> cities = new ArrayList<>();
        // Indexed [province][city][district], the same shape as areas, so the picker's indices map
        // straight back into the tree.
        ArrayList<ArrayList<ArrayList<String>>> districts = new ArrayList<>();
        for (AreaBean province : areas) {
            provinces.add(province.getAreaName());
            ArrayList<String> cityNames = new ArrayList<>();
            ArrayList<ArrayList<String>> districtNames = new ArrayList<>();
            for (AreaBean city : province.getCities()) {
                cityNames.add(city.getAreaName());
                ArrayList<String> names = new ArrayList<>();
                for (AreaBean district : city.getCities()) {
                    names.add(district.getAreaName());
                }
                districtNames.add(names);
            }
            cities.add(cityNames);
            districts.add(districtNames);
        }
        picker = new AreaPickerDialog(activity);
        picker.setAreaData(provinces, cities, districts, true);
        picker.setDefaultText(" ", " ", " ");
        // The picker opens on the first entry of every wheel, as the submit test asserts first.
        picker.setDefaultIndex(0, 0, 0);
        picker.setOnAreaSelectedListener((p, c, d) -> {
            // p, c and d index the same tree the name lists were built from, so the names come
            // back joined by single spaces.
            AreaBean city = areas.get(p).getCities().get(c);
            chosen = areas.get(p).getAreaName() + ' ' + city.getAreaName() + ' ' + city.getCities().get(d).getAreaName();
        });
        // The dialog must be showing before the tests reach its wheels and buttons.
        picker.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private WheelView wheel(int id) {
        return (WheelView) picker.getContentView().findViewById(id);
    }

    private void click(int id) {
        picker.getContentView().findViewById(id).performClick();
    }

    @Test
    public void numericAdapterHoldsMinToMaxInclusive() {
        NumericWheelAdapter months = new NumericWheelAdapter(1, 12);
        assertEquals(12, months.getItemsCount());
        assertEquals("1", months.getItem(0));
        assertEquals("12", months.getItem(11));
        // Out of range gives null at both ends: index -1 and index 12, which equals the count.
        assertNull(months.getItem(-1));
        assertNull(months.getItem(12));
    }

    @Test
    public void arrayAdapterHoldsItsListShownAsText() {
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<>(new ArrayList<>(Arrays.asList(5, 10)));
        assertEquals(2, adapter.getItemsCount());
        assertEquals("10", adapter.getItem(1));
        assertNull(adapter.getItem(2));
        // A null list counts as empty rather than failing.
        assertEquals(0, new ArrayWheelAdapter<String>(null).getItemsCount());
    }

    @Test
    public void submitReportsTheProvinceCityAndDistrictOnTheWheels() {
        assertEquals(0, wheel(R.id.options1).getCurrentItem());
        wheel(R.id.options1).setCurrentItem(1);
        wheel(R.id.options2).setCurrentItem(1);
        wheel(R.id.options3).setCurrentItem(2);
        click(R.id.btnSubmit);
        // Indices 1, 1 and 2 pick the second province, its second city and that city's third
        // district.
        assertEquals("广东省 深圳市 南山区", chosen);
        // Submit also closes the dialog.
        assertFalse(picker.isShowing());
    }

    @Test
    public void anotherProvinceResetsCityAndDistrictToItsOwnLists() {
        wheel(R.id.options1).setCurrentItem(1);
        wheel(R.id.options2).setCurrentItem(2);
        wheel(R.id.options3).setCurrentItem(2);
        wheel(R.id.options1).setCurrentItem(2);
        // Changing the province moves city and district back to 0, inside the new province's
        // lists.
        assertEquals(0, wheel(R.id.options2).getCurrentItem());
        assertEquals(0, wheel(R.id.options3).getCurrentItem());
        // past the end stops on the last city and district of 湖南省
        wheel(R.id.options2).setCurrentItem(9);
        wheel(R.id.options3).setCurrentItem(9);
        click(R.id.btnSubmit);
        assertEquals("湖南省 岳阳市 君山区", chosen);
    }

    @Test
    public void cancelClosesWithoutReporting() {
        assertTrue(picker.isShowing());
        click(R.id.btnCancel);
        assertFalse(picker.isShowing());
        // Cancel never calls the listener, so chosen stays null.
        assertNull(chosen);
    }
}
