/*
 * Shows live weather for a city using AMap's weather search. onCreate reads the cached user city,
 * falling back to 北京 when it is empty, and starts an asynchronous live query.
 * onWeatherLiveSearched writes the city, condition, temperature, wind and humidity into five text
 * views, or shows a toast when the query fails.
 */
package com.rentevan.jiejing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;

/**
 * 实时天气：定位缓存的城市（没有则北京），高德天气查询
 */
public class TianQiActivity extends AppCompatActivity implements WeatherSearch.OnWeatherSearchListener {
    private ImageView backIv;
    private TextView cityTv;
    private TextView weatherTv;
    private TextView tempTv;
    private TextView windTv;
    private TextView humidityTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tianqi);
        AppUtil.setBarTextColor(this, true);
        backIv = findViewById(R.id.back_iv);
        cityTv = findViewById(R.id.tianqi_city_tv);
        weatherTv = findViewById(R.id.tianqi_weather_tv);
        tempTv = findViewById(R.id.tianqi_temp_tv);
        windTv = findViewById(R.id.tianqi_wind_tv);
        humidityTv = findViewById(R.id.tianqi_humidity_tv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The city comes from a cache that this activity only reads.
        String city = SharePManager.getCache_UserCity();
        if (ExampleUtil.isEmpty(city)) {
            city = "北京";
        }
        searchLive(city);
    }

    //查询实时天气
    private void searchLive(String city) {
        // WEATHER_TYPE_LIVE asks for current conditions, so only onWeatherLiveSearched receives
        // data.
        WeatherSearchQuery query = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        WeatherSearch weatherSearch = new WeatherSearch(this);
        weatherSearch.setOnWeatherSearchListener(this);
        weatherSearch.setQuery(query);
        // The query runs asynchronously, and the result arrives through the listener set above.
        weatherSearch.searchWeatherAsyn();
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode) {
        // The views are filled only when the code is success and both the result and its live part
        // are non-null; otherwise the layout's default text stays.
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getLiveResult() != null) {
            LocalWeatherLive live = result.getLiveResult();
            cityTv.setText(live.getCity());
            weatherTv.setText(live.getWeather());
            tempTv.setText(live.getTemperature() + "℃");
            // Direction and power are joined with fixed text. For example, "东" and "3" give 东风 3级.
            windTv.setText(live.getWindDirection() + "风 " + live.getWindPower() + "级");
            humidityTv.setText("湿度 " + live.getHumidity() + "%");
        } else {
            ToastHelper.showCenterToast("天气查询失败");
        }
    }

    /**
     * Empty because the query asks only for live weather, so no forecast result is handled.
     */
    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode) {

    }
}
