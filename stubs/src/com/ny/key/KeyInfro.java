// Stand-in for the key SDK (com.ny.key), which is not served: asks the stand-in server's
// POST key/account (at ApiSettings.baseUrl) on a worker thread, then calls back on the main thread.
package com.ny.key;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import app.network.api.internal.error.ApiSettings;

public class KeyInfro {

    public static void getAcccount(final String app, final boolean debug, final String company, final AccountCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(ApiSettings.INSTANCE.getBaseUrl() + "key/account").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String body = "app=" + URLEncoder.encode(app, "UTF-8") + "&company=" + URLEncoder.encode(company, "UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                JsonObject json;
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    json = new JsonParser().parse(reader).getAsJsonObject();
                }
                final String ak = json.get("ak").getAsString();
                final String sk = json.get("sk").getAsString();
                final String key = json.get("key").getAsString();
                main.post(() -> {
                    callBack.zijieInfro(ak, sk);
                    callBack.jishuInfro(key);
                });
            } catch (Exception e) {
                Log.w("KeyInfro", "getAcccount failed", e);
            }
        }).start();
    }
}
