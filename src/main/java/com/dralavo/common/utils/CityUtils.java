/*
 * A lazily created singleton reads the raw city JSON resource into a string once, when it is
 * constructed. getProvince parses the "citylist" array on its first call and fills the province
 * name list and a map from name to province object. getCitys reads a province's "c" array and
 * records each city's "a" array, which getCounty later reads. The calls must therefore run in the
 * order getProvince, then getCitys for the province, then getCounty for the city; skipping a step
 * yields an empty list or a NullPointerException.
 */
package com.dralavo.common.utils;

import android.content.Context;

import com.JoyReading.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 获取城市,省份,县城的公用类
 */
public class CityUtils {
    private List<String> mProvinces;
    private HashMap<String,JSONObject> mProvincesMap;
    private HashMap<String, JSONArray> mCountyMap;
    private String mJson;
    private JSONArray mJSONArray;
    private CityUtils(Context context){
        mProvinces= new ArrayList<String>();
        mProvincesMap = new HashMap<String, JSONObject>();
        mCountyMap = new HashMap<String, JSONArray>();
        // The stream is read in 4092-byte chunks until it returns -1. If an IOException occurs,
        // mJson stays null and the error is only logged.
        InputStream ips  = context.getResources().openRawResource(R.raw.city);
        byte[] jsonButter = new byte[4092];
        // 先收集全部字节再解码,避免多字节字符被缓冲区截断
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            int length;
            while ((length = ips.read(jsonButter)) != -1) {
                bos.write(jsonButter, 0, length);
            }
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            StringBuffer sb = new StringBuffer(bos.toString());
            sb.append("\n");
            mJson = sb.toString();
        } catch (IOException e) {
            LogUtil.d(e.getMessage());
        } finally {
            try {
                ips.close();
            } catch (IOException e) {
                LogUtil.d(e.getMessage());
            }
        }
    }
    private static CityUtils sCityUtils;
    /**
     * The first call builds the instance, and later calls ignore their context. That context is
     * used only to open the resource.
     */
    public static CityUtils getInstance(Context context){
        if (sCityUtils==null){
            sCityUtils = new CityUtils(context);
        }
        return sCityUtils;
    }
    public void init(){
        getProvince();
    }

    /**
     * 获取全国的所有省份
     */
    public List<String> getProvince(){
        // mJSONArray also acts as the "already parsed" flag. A failure in getJSONArray leaves it
        // null, so the next call retries. A failure inside the loop leaves it set, so the partial
        // province list is kept and never retried.
        if (mJSONArray==null) {
            try{
                mJSONArray = new JSONObject(mJson).getJSONArray("citylist");
                for (int i=0;i<mJSONArray.length();i++) {
                    JSONObject jsonObject = mJSONArray.getJSONObject(i);
                    String provincesName = jsonObject.getString("p");
                    mProvinces.add(provincesName);
                    mProvincesMap.put(provincesName, jsonObject);
                }
            }catch (JSONException e){
                LogUtil.e(e.getMessage());
            }
        }
        return mProvinces;
    }

    /**
     * 根据provincesName 获取城市
     */
    public ArrayList<String> getCitys(String provincesName){
        ArrayList<String> citys = null;
        try{
            citys = new ArrayList<String>();
            // provincesName must be a name returned by getProvince. An unknown name makes get
            // return null, and the NullPointerException that follows is not caught by the
            // JSONException handler. A JSON error partway through returns the cities collected so
            // far.
            JSONArray jsonArray =  mProvincesMap.get(provincesName).getJSONArray("c");
            for (int i=0;i<jsonArray.length();i++){
                String cityName = jsonArray.getJSONObject(i).getString("n");
                citys.add(cityName);
                // Each city's counties ("a") are kept for getCounty.
                mCountyMap.put(cityName, jsonArray.getJSONObject(i).optJSONArray("a"));
            }
        }catch (JSONException e){
            LogUtil.e(e.getMessage());
        }
        return citys;
    }

    /**
     * 根据城市获取县
     */
    public ArrayList<String> getCounty(String cityName){
        ArrayList<String> citys = new ArrayList<String>();
        // This is null when getCitys has not been run for the city's province or the city has no
        // "a" array, and either case returns an empty list. A city name found in two provinces
        // maps to the one loaded most recently.
        JSONArray cityArray = mCountyMap.get(cityName);
        if (cityArray!=null){
            for (int i= 0;i<cityArray.length();i++){
                try {
                    // A malformed county entry is logged and skipped, and the remaining entries
                    // are still collected.
                    citys.add(cityArray.getJSONObject(i).getString("s"));
                } catch (JSONException e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }
        return citys;
    }
}
