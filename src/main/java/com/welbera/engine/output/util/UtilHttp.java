package com.welbera.engine.output.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class UtilHttp
{
    private static final int BUF_SIZE   = 1024;
    private static String    characterSet   = "UTF-8";
    
    public static void setCharacterSet(String strCharacterSet)
    {
        characterSet = strCharacterSet;
    }

    public static String request(String strURL) throws Exception
    {
        // Reads the whole response body into memory; the stream is opened before any charset
        // choice is made.
        URL url = new URL(strURL);
        BufferedInputStream bis = new BufferedInputStream(url.openStream(), BUF_SIZE);
        // The stream is closed once on every path, here below the reader that wraps it, so a failed
        // read or charset releases it as well.
        try {
            BufferedReader br = null;
            // A null character set falls back to the platform default encoding.
            if (characterSet == null) {
                br = new BufferedReader(new InputStreamReader(bis));
            } else {
                br = new BufferedReader(new InputStreamReader(bis, characterSet));
            }

            StringBuffer sb = new StringBuffer();
            String strLine  = null;
            while ((strLine = br.readLine()) != null) {
                // Every line, including the last, ends with CRLF, whatever line endings the server
                // sent.
                sb.append(strLine).append("\r\n");
            }
            return sb.toString();
        } finally {
            bis.close();
        }
    }

}
