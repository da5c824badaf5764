/*
 * Resolves Android resource IDs from names: one way asks the app context's Resources for a
 * drawable, and the other reads a static int field by reflection; both return 0 when nothing is
 * found.
 */
package com.garbevik.tuanxunHealth.util;

import com.garbevik.tuanxunHealth.SimpleImApp;

import java.lang.reflect.Field;

public class ResUtil {
    
    public static int getResId(String packageName, String resName) {
        System.currentTimeMillis();
        int resID = SimpleImApp.mContext.getResources().getIdentifier(resName,
                "drawable", packageName);
        System.currentTimeMillis();
        return resID;
    }
    
    public static int getResourceId(String packageName, String resourceName) {
        System.currentTimeMillis();
        String[] splitStr = resourceName.split("\\.");
        // A name like R.drawable.icon becomes nested class R$drawable and field icon; a name with
        // no dot throws here, outside the try.
        String classStr = new StringBuilder(String.valueOf(splitStr[0])).append("$").append(splitStr[1]).toString();
        int resID = 0;
        try {
            Class<?> c = Class.forName(packageName + "." + classStr);
            Field f = c.getDeclaredField(splitStr[2]);
            resID = f.getInt(f.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.currentTimeMillis();
        return resID;
    }
    
}
