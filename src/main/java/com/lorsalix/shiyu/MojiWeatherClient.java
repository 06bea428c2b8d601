package com.lorsalix.shiyu;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 墨迹天气（阿里云市场 alicityweather）客户端：按设置里的城市 ID、接口地址和加密保存的 AppCode
 * 查询实况天气，可附带未来几天的预报。返回的第一行是实况摘要。
 */
final class MojiWeatherClient {
    static final String CONDITION_URL = "https://aliv18.data.moji.com/whapi/json/alicityweather/condition";
    static final String FORECAST_URL = "https://aliv18.data.moji.com/whapi/json/alicityweather/forecast15days";
    private static final int FORECAST_DAYS = 3;

    private MojiWeatherClient() {}

    /** The configured city's current weather (first line), with the next days' forecast when [withForecast]. */
    static String queryConfigured(Context context, boolean withForecast) throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("shiyu_v2", Context.MODE_PRIVATE);
        String cityId = prefs.getString("moji_weather_city_id", "").trim();
        String appCode = new SecureStore(context).getNamed("moji_weather_app_code").trim();
        if (cityId.isEmpty() || appCode.isEmpty()) throw new IllegalStateException("请先填写城市 ID 和 AppCode");
        String cityName = prefs.getString("moji_weather_city_name", "").trim();
        JSONObject data = call(endpoint(prefs, "moji_weather_endpoint", CONDITION_URL), appCode, cityId);
        JSONObject condition = data.optJSONObject("condition");
        if (condition == null) throw new IllegalStateException("墨迹天气未返回实况");
        JSONObject city = data.optJSONObject("city");
        if (cityName.isEmpty() && city != null) cityName = city.optString("name", "");
        StringBuilder out = new StringBuilder();
        out.append(cityName.isEmpty() ? "当地" : cityName).append(" 实况：").append(condition.optString("condition"))
                .append("，").append(condition.optString("temp")).append("℃");
        if (!condition.optString("humidity").isEmpty()) out.append("，湿度 ").append(condition.optString("humidity")).append("%");
        if (!condition.optString("windDir").isEmpty()) {
            out.append("，").append(condition.optString("windDir")).append(" ").append(condition.optString("windLevel")).append("级");
        }
        if (!condition.optString("updatetime").isEmpty()) out.append("（").append(condition.optString("updatetime")).append(" 更新）");
        if (withForecast) {
            JSONArray days = call(endpoint(prefs, "moji_weather_forecast_endpoint", FORECAST_URL), appCode, cityId).optJSONArray("forecast");
            for (int i = 0; days != null && i < days.length() && i < FORECAST_DAYS; i++) {
                JSONObject day = days.optJSONObject(i);
                if (day == null) continue;
                out.append('\n').append(day.optString("predictDate")).append("：白天").append(day.optString("conditionDay"))
                        .append("，夜间").append(day.optString("conditionNight")).append("，")
                        .append(day.optString("tempNight")).append("~").append(day.optString("tempDay")).append("℃");
            }
        }
        return out.toString();
    }

    private static String endpoint(SharedPreferences prefs, String key, String fallback) {
        String value = prefs.getString(key, "").trim();
        return value.isEmpty() ? fallback : value;
    }

    /** POSTs cityId with the AppCode; the answer's "data" when its code is 0. */
    private static JSONObject call(String endpoint, String appCode, String cityId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "APPCODE " + appCode);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] body = ("cityId=" + URLEncoder.encode(cityId, "UTF-8")).getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) { out.write(body); }
            int status = connection.getResponseCode();
            String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (status == 401 || status == 403) throw new IllegalStateException("AppCode 无效或未开通墨迹天气");
            if (status >= 400) throw new IllegalStateException("墨迹天气请求失败（HTTP " + status + "）");
            JSONObject json = new JSONObject(text);
            if (json.optInt("code", -1) != 0) throw new IllegalStateException(json.optString("msg", "墨迹天气查询失败"));
            JSONObject data = json.optJSONObject("data");
            if (data == null) throw new IllegalStateException("墨迹天气未返回数据");
            return data;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream stream) throws Exception {
        if (stream == null) return "";
        try (InputStream in = stream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }
}
