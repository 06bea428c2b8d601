package com.lorsalix.shiyu.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stands in for the Moji weather API of the Aliyun market (aliv18.data.moji.com, whapi/json/alicityweather/condition
 * and .../forecast15days) on 127.0.0.1. A request must carry "Authorization: APPCODE &lt;code&gt;" with the code the
 * stand-in was made with (else 401) and a form field cityId; the answer is built from the weather the test set for
 * that city ({@link #setWeather}): its condition now, and a forecast from today on that keeps the condition and
 * warms by a degree a day. An unknown city gets Moji's error code.
 */
public final class MojiWeatherServer implements AutoCloseable {
  private static final class City {
    final String name, condition, humidity, windDir, windLevel;
    final int temp;
    City(String name, String condition, int temp, String humidity, String windDir, String windLevel) {
      this.name = name; this.condition = condition; this.temp = temp;
      this.humidity = humidity; this.windDir = windDir; this.windLevel = windLevel;
    }
  }

  private final String appCode;
  private final Map<String, City> cities = new ConcurrentHashMap<>();
  private final HttpServer server;

  public MojiWeatherServer(String appCode) throws IOException {
    this.appCode = appCode;
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public void setWeather(String cityId, String name, String condition, int temp, String humidity, String windDir, String windLevel) {
    cities.put(cityId, new City(name, condition, temp, humidity, windDir, windLevel));
  }

  public String conditionUrl() { return base() + "/whapi/json/alicityweather/condition"; }

  public String forecastUrl() { return base() + "/whapi/json/alicityweather/forecast15days"; }

  private String base() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

  @Override public void close() { server.stop(0); }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    JSONObject answer;
    try {
      String auth = exchange.getRequestHeaders().getFirst("Authorization");
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      String cityId = "";
      for (String pair : body.split("&")) {
        int eq = pair.indexOf('=');
        if (eq > 0 && pair.substring(0, eq).equals("cityId")) cityId = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
      }
      City city = cities.get(cityId);
      String path = exchange.getRequestURI().getPath();
      if (!("APPCODE " + appCode).equals(auth)) {
        status = 401;
        answer = new JSONObject().put("message", "Invalid AppCode");
      } else if (!"POST".equals(exchange.getRequestMethod())) {
        status = 405;
        answer = new JSONObject().put("message", "POST only");
      } else if (city == null) {
        answer = new JSONObject().put("code", 10).put("msg", "city not found: " + cityId);
      } else if (path.endsWith("/condition")) {
        answer = ok(cityJson(cityId, city).put("condition", new JSONObject().put("condition", city.condition)
            .put("temp", String.valueOf(city.temp)).put("humidity", city.humidity).put("windDir", city.windDir)
            .put("windLevel", city.windLevel).put("updatetime", LocalDate.now() + " 08:00:00")));
      } else if (path.endsWith("/forecast15days")) {
        JSONArray days = new JSONArray();
        for (int i = 0; i < 15; i++) {
          days.put(new JSONObject().put("predictDate", LocalDate.now().plusDays(i).toString())
              .put("conditionDay", city.condition).put("conditionNight", city.condition)
              .put("tempDay", String.valueOf(city.temp + i)).put("tempNight", String.valueOf(city.temp + i - 8)));
        }
        answer = ok(cityJson(cityId, city).put("forecast", days));
      } else {
        status = 404;
        answer = new JSONObject().put("message", "no such API " + path);
      }
    } catch (Exception e) {
      status = 500;
      answer = new JSONObject();
    }
    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
  }

  private static JSONObject cityJson(String cityId, City city) throws Exception {
    return new JSONObject().put("city", new JSONObject().put("cityId", Integer.parseInt(cityId)).put("name", city.name));
  }

  private static JSONObject ok(JSONObject data) throws Exception {
    return new JSONObject().put("code", 0).put("data", data).put("msg", "success");
  }
}
