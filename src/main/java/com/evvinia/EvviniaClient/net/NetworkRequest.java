/*
 * Sends one JSON POST to the server URL from resources and returns the parsed reply, or a
 * NET_ERROR object when anything along the way throws.
 */
package com.evvinia.EvviniaClient.net;

import android.content.Context;

import com.evvinia.EvviniaClient.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 向支付服务器发送请求。
 */
public final class NetworkRequest {
    /**
     * POSTs body with the headers to the server named by R.string.server_url and returns its JSON
     * answer. When the server can't be reached, or its answer is empty or broken JSON, the answer
     * is {"errorCode": "NET_ERROR", "errorMsg": ...} for the script to show.
     */
    public static Object request(Context context, String body, Map<String, String> headers) {
        try {
            URL url = new URL(context.getString(R.string.server_url));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The connect wait is 15 s and the read wait 30 s. Either timeout throws and ends in
            // the NET_ERROR answer.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Statuses of 400 and above read the error stream, so a server error body is still
            // returned as JSON instead of becoming NET_ERROR.
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // getErrorStream can give null, which yields empty text. Parsing that throws, and the
            // NET_ERROR answer is returned.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            connection.disconnect();
            // nextValue may give a JSONObject, a JSONArray, a String or a number, which is why the
            // method returns Object.
            return new JSONTokener(text.toString("UTF-8")).nextValue();
        } catch (Exception e) {
            JSONObject error = new JSONObject();
            try {
                error.put("errorCode", "NET_ERROR");
                error.put("errorMsg", context.getString(R.string.net_error_message));
            } catch (JSONException ignored) {
            }
            return error;
        }
    }
}
