/*
 * Loads a word map from a raw resource when the process starts and exposes it, with two empty
 * maps, through null-guarded getters, then starts the Yandex Mobile Ads SDK. Any getter that finds
 * its map null calls loadBasicOut, which refills all three maps at once.
 */
package com.dralavia.wordmixrussian;

import android.app.Application;

import com.yandex.mobile.ads.common.MobileAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AnalyticsApplication extends Application {

    private HashMap basicOut;
    private HashMap lookupMap;
    private HashMap extraMap;


    private void loadBasicOut(){
        basicOut = readRawMap(R.raw.basic_out);
        // No rare or extra word list ships, so those maps start empty.
        lookupMap = new HashMap();
        extraMap = new HashMap();
    }

    private static void noop(){

    }

    // Reads alternating key and value lines from a raw resource.
    private HashMap readRawMap(int id){
        HashMap map = new HashMap();
        InputStream is = getResources().openRawResource(id);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        String value;
        try {
            // Each pair is a key line followed by its value line; an odd last line becomes a key
            // mapped to null, and a repeated key keeps its last value.
            while (( line = reader.readLine()) != null) {
                value = reader.readLine();
                map.put(line,value);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    public HashMap getBasicOut() {
        if(basicOut==null)
        {
            loadBasicOut();
        }
        return basicOut;
    }

    public HashMap getLookupMap() {
        if(lookupMap==null)
        {
            loadBasicOut();
        }
        return lookupMap;
    }

    public HashMap getExtraMap() {
        if(extraMap==null)
        {
            loadBasicOut();
        }
        return extraMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadBasicOut();
        // noop is the initialization callback, so nothing runs when the SDK finishes starting.
        MobileAds.initialize(this, AnalyticsApplication::noop);
    }
}
