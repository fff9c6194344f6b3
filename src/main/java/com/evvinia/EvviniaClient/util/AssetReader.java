/*
 * Reads a text asset line by line into one string and returns whatever was read, even if opening
 * or reading fails.
 */
package com.evvinia.EvviniaClient.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AssetReader {
    public static String readAssetText(Context context, String fileName) {
        StringBuffer buffer = new StringBuffer();
        InputStream is = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(fileName);
            reader = new InputStreamReader(is);
            br = new BufferedReader(reader);
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                // Every line, the last included, gets "\n", so "a\r\nb" comes back as "a\nb\n".
                buffer.append(line).append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes each stream that was created, in the order the streams were opened.
            try {
                if (is != null) {
                    is.close();
                }
                if (reader != null) {
                    reader.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }
}
