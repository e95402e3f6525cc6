// Stand-in for the IOC framework com.structureandroid.pc (not served by any registry), written from its callers:
// message/MessageActivity: FastHttp.postJson(url, LinkedHashMap<String, Object> params, InternetConfig) on a worker
// thread (the message actions).
package com.structureandroid.pc.plug.net;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;

public class FastHttp {

    /** Synchronous POST of the params as a JSON object to the url. */
    public static ResponseEntity postJson(String url, LinkedHashMap<String, Object> params, InternetConfig config) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.getTimeout());
            connection.setReadTimeout(config.getTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", config.getContent_type_web());
            byte[] body = new Gson().toJson(params).getBytes("UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? null : read(in);
            return new ResponseEntity(code == 200 ? ResponseEntity.result_ok : ResponseEntity.result_net_err, text);
        } catch (IOException e) {
            return new ResponseEntity(ResponseEntity.result_net_err, null);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
