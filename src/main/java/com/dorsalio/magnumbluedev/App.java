/*
 * Sets up app-wide state once, in onCreate: a Retrofit client for the config server and a private
 * preferences store named app. The static put and getInt wrap those preferences, so they and the
 * call field work only after onCreate has run; until then both static fields are null.
 */
package com.dorsalio.magnumbluedev;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorsalio.magnumbluedev.model.Config;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

// The config server's client, and the stored values: ints as ints, anything else as a string.
public class App extends Application {

  public static Api call;

  private static SharedPreferences prefs;

  @Override
  public void onCreate() {
    super.onCreate();
    prefs = getSharedPreferences("app", MODE_PRIVATE);
    // The base URL comes from a string resource, and config() resolves config.json against it.
    call = new Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Api.class);
  }

  public static void put(String key, Object value) {
    if (value instanceof Integer) {
      prefs.edit().putInt(key, (Integer) value).apply();
    }
    else {
      // Any value that is not an Integer or a String is stored as its Gson JSON text. An int key
      // must therefore be read with getInt and a string key with getString, as the stored types
      // differ.
      prefs.edit().putString(key, value instanceof String ? (String) value : new Gson().toJson(value)).apply();
    }
  }

  public static int getInt(String key, int defValue) {
    return prefs.getInt(key, defValue);
  }

  // The config, and the tracks at the URLs it names (relative or absolute).
  public interface Api {
    @GET("config.json")
    Call<Config> config();

    @GET
    Call<ResponseBody> file(@Url String src);
  }
}
