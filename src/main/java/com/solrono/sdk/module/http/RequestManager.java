/*
 * Holds the single Volley RequestQueue for the SDK and turns response bytes into text. init must
 * run before getRequestQueue, which otherwise throws IllegalStateException; calling init again
 * replaces the queue. getRealString checks the first two bytes for the gzip signature,
 * decompresses if it is present, and then reads the body line by line.
 */
package com.solrono.sdk.module.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * 请求队列的管理类
 */
public class RequestManager {

    /**
     * 请求队列
     */
    private static RequestQueue requestQueue;

    /**
     * 40 seconds, used as the fixed timeout in GsonRequest's retry policy.
     */
    public static final int DEFAULT_TIMEOUT_MS = 40000;

    private RequestManager() {
    }


    /**
     * 请求队列初始化
     */
    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * 返回请求队列
     *
     * @return
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue != null) {
            return requestQueue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }


    private static int readBigEndianShort(byte[] data) {
        // Combines two bytes in big-endian order, so 0x1f, 0x8b gives 0x1f00 | 0x8b = 0x1f8b. A
        // first byte of 0x80 or more is sign-extended to a negative value, which can never equal
        // 0x1f8b.
        return (data[0] << 8) | (data[1] & 0xFF);
    }

    public static String getRealString(byte[] data) {
        boolean flag = false;

        // The data must hold at least two bytes, otherwise this indexing throws
        // ArrayIndexOutOfBoundsException before the try block.
        byte[] gzip = new byte[]{data[0], data[1]};
        int header = RequestManager.readBigEndianShort(gzip);

        // 前两个字节为gzip头(0x1f 0x8b)时按gzip解压
        if(header == 0x1f8b){
            flag = true ;
        }

        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(data);

            if(flag){
                is = new GZIPInputStream(is);
            }

            // The reader uses the platform default charset and a 1000-character buffer.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is), 1000);
            // readLine drops line breaks, so a multi-line body is joined into one string without
            // them.
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
        } catch (Exception e) {
            // On a read or decompression error, the text gathered so far is returned.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return  sb.toString();
    }




}
