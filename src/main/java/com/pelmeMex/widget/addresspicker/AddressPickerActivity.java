/*
 * Loads the region tree once into provinces, then keeps three indexes into it, provincePosition,
 * cityPosition and districtPosition, matched to the wheels. Choosing a province rebuilds the city
 * wheel and, through it, the district wheel, each reset to its first entry. Choosing a city
 * rebuilds only the district wheel. Confirm reads the three names by those indexes, so each index
 * must point inside the list its wheel currently shows.
 */
package com.pelmeMex.widget.addresspicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelmeMex.R;
import com.pelmeMex.adapter.WheelViewAdapter;
import com.pelmeMex.widget.addresspicker.widget.TosAdapterView;
import com.pelmeMex.widget.addresspicker.widget.WheelView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Province, city and district picker over three linked wheels, fed by res/raw/regions.json.
 * Confirm returns RESULT_OK with the String extras "province", "city" and "district"; for a
 * municipality the city name equals the province name.
 */
public class AddressPickerActivity extends AppCompatActivity implements View.OnClickListener {
    WheelView provinceWheel, cityWheel, districtWheel;

    /**
     * Filled by Gson from the raw JSON, and the list order is the wheel order.
     */
    private List<Province> provinces;
    private int provincePosition;
    private int cityPosition;
    private int districtPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_picker);

        TextView cancelBtn = (TextView) findViewById(R.id.address_cancel);
        TextView confirmBtn = (TextView) findViewById(R.id.address_confirm);
        provinceWheel = (WheelView) findViewById(R.id.address_province);
        cityWheel = (WheelView) findViewById(R.id.address_city);
        districtWheel = (WheelView) findViewById(R.id.address_district);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        provinceWheel.setUnselectedAlpha(.5f);
        cityWheel.setUnselectedAlpha(.5f);
        districtWheel.setUnselectedAlpha(.5f);

        // The list must be loaded before showCities, which indexes into it. provincePosition
        // starts at 0, so the first province's cities and districts are shown first.
        provinces = loadRegions();
        String[] provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).name;
        }
        provinceWheel.setAdapter(new WheelViewAdapter(this, provinceNames));
        showCities();

        // WheelView reports only when the wheel comes to rest on a position other than the last
        // one, so landing on the same province again does not rebuild the lower wheels.
        provinceWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                provincePosition = position;
                showCities();
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
        cityWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                cityPosition = position;
                showDistricts();
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
        districtWheel.setOnItemSelectedListener(new TosAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
                districtPosition = position;
            }

            @Override
            public void onNothingSelected(TosAdapterView<?> parent) {

            }
        });
    }

    private List<Province> loadRegions() {
        // The charset is given explicitly so non-ASCII names decode the same whatever the platform
        // default is.
        Reader reader = new InputStreamReader(getResources().openRawResource(R.raw.regions), Charset.forName("UTF-8"));
        // The anonymous TypeToken subclass keeps the generic type List<Province>, so Gson builds
        // Province and City objects rather than maps.
        List<Province> list = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
        }.getType());
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists the cities of the selected province from the first one, then its districts.
     */
    private void showCities() {
        List<City> cities = provinces.get(provincePosition).cities;
        String[] cityNames = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            cityNames[i] = cities.get(i).name;
        }
        // Reset because WheelView.setAdapter shows position 0 without calling the listener;
        // otherwise cityPosition could point past a shorter city list.
        cityPosition = 0;
        cityWheel.setAdapter(new WheelViewAdapter(this, cityNames));
        showDistricts();
    }

    private void showDistricts() {
        List<String> districts = currentCity().districts;
        // As with cities, the new wheel silently starts at 0, so the index is reset to match it.
        districtPosition = 0;
        districtWheel.setAdapter(new WheelViewAdapter(this, districts.toArray(new String[districts.size()])));
    }

    /**
     * Both showDistricts and onClick use this, so cityPosition must be valid for the current
     * province's city list.
     */
    private City currentCity() {
        return provinces.get(provincePosition).cities.get(cityPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_cancel:
                finish();
                break;
            case R.id.address_confirm:
                Intent intent = new Intent();
                // With positions 2, 0 and 3 the extras are the third province's name, its first
                // city's name and that city's fourth district.
                intent.putExtra("province", provinces.get(provincePosition).name);
                intent.putExtra("city", currentCity().name);
                intent.putExtra("district", currentCity().districts.get(districtPosition));
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Gson fills these by field name, so the JSON keys must be name and cities here, and name and
     * districts in City.
     */
    static class Province {
        String name;
        List<City> cities;
    }

    static class City {
        String name;
        List<String> districts;
    }
}
