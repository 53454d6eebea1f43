/*
 * Works out the distribution channel by scanning the installed APK for a META-INF entry whose name
 * contains channel_, and keeps everything after the first underscore. If no usable entry is found,
 * getChannelFromMeta returns DEFAULT_CHANNEL. saveChannel and getCachChannel write and read a
 * channel name in a private preferences file, and both use the same file name and key.
 */
package com.zalnovel.dongdonglive.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Module:   ChannelUtils.java
 * <p>
 * Description: 渠道相关管理
 */

public class ChannelUtils {
    public final static String DEFAULT_CHANNEL = "dongdong";
    /**
     * The preferences file name and the key inside it share the value channel.
     */
    public final static String Channel_File = "channel";
    public final static String Channel = "channel";
    public final static String Version = "version";

    public static String getChannelFromMeta(Context ctx){
        String channel="";

        // 从apk包中获取
        ApplicationInfo appinfo = ctx.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        ZipFile zipfile = null;
        try {
            // The APK at sourceDir is a zip archive, so its entries can be listed directly.
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while(entries.hasMoreElements()){
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if(entryName.startsWith("META-INF")){
                    // The first matching entry wins, and the loop stops there.
                    if(entryName.contains("channel_")){
                        channel = entryName;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed in finally, so it is released whether or not the scan threw.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // An entry named META-INF/channel_store_a splits into three parts. The substring then
        // starts one past the length of META-INF/channel, which leaves store_a, so underscores
        // after the first one are kept.
        String[] split = channel.split("_");
        if(split != null && split.length >= 2){
            channel = channel.substring(split[0].length()+1);
        }else{
            // This branch is reached when nothing matched, because splitting an empty name yields
            // a single part.
            channel = DEFAULT_CHANNEL;
        }

        return channel;
    }



    public static void saveChannel(Context mContext, String channelName) {
        SharedPreferences mSettinsSP = mContext.getSharedPreferences(ChannelUtils.Channel_File,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor mSettinsEd = mSettinsSP.edit();
        mSettinsEd.putString(ChannelUtils.Channel, channelName);
        // commit writes synchronously before returning.
        mSettinsEd.commit();
    }
    public static String getCachChannel(Context mContext) {
        SharedPreferences mSettinsSP = mContext.getSharedPreferences(Channel_File, Context.MODE_PRIVATE);
        // When nothing has been saved, the literal dongdong is returned, which is the same value
        // as DEFAULT_CHANNEL.
        return mSettinsSP.getString(Channel, "dongdong");
    }
}
