/*
 * Date helpers for birthdays. getAgeByBirthday takes a dotted yyyy.MM.dd birthday and returns the
 * elapsed age as years and months packed into a Date. formatData rewrites the dotted form as
 * yyyy-MM-dd, and getDate parses that dashed form. When the input cannot be parsed, each of them
 * returns null.
 */
package com.zalnovel.dongdonglive.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Module: AgeUtils .java
 * <p>
 * Description: 时间计算当前年龄
 */

public class AgeUtils {

    /**
     * The returned Date is not a calendar date: its getYear and getMonth fields hold the age in
     * years and months.
     */
    public static Date getAgeByBirthday(String birthday) {
        SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyy.MM.dd-HH.mm.ss");
        Date date = null;
        try {
            // Formatting the current time and parsing it back drops the milliseconds, so nowTime
            // is in whole seconds.
            date = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long    nowTime =   date.getTime();
        SimpleDateFormat    sdfBirth     =   new SimpleDateFormat("yyyy.MM.dd");
        Date dateBirth = null;
        try {
            dateBirth = sdfBirth.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
            // a birthday not in the dotted format has no age, as formatData and getDate give null
            return null;
        }
        long    birthByTime =   dateBirth.getTime();
        // The result is the age in milliseconds. For example, a birthday of 2000.01.01 with a
        // current date of 2020.07.01 gives about twenty and a half years of milliseconds.
        long timeRes =   nowTime - birthByTime;
        sdfBirth = new SimpleDateFormat("yyyy岁零MM月");
        Date resDate = new Date(timeRes);
        sdfBirth.format(resDate);
        // the difference is counted from 1970-01, so shift it back to years and months of age
        resDate.setYear(resDate.getYear() - 70);
        // When getMonth is 0, setMonth(-1) rolls the Date back to month 11 of the previous year,
        // which lowers getYear by one.
        resDate.setMonth(resDate.getMonth() - 1);
        return resDate;
    }

    /**
     * Converts yyyy.MM.dd to yyyy-MM-dd. For example, 1995.03.08 becomes 1995-03-08. Input that
     * fails to parse leaves dateString null.
     */
    public static String formatData(String date) {
        String dateString = null;
        SimpleDateFormat sdf1=new SimpleDateFormat("yyyy.MM.dd");
        try {
            Date d=sdf1.parse(date);
            SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyy-MM-dd");
            dateString = sdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Parses the dashed form that formatData produces and returns null when parsing fails.
     */
    public static Date getDate(String bitthday) {
        Date birthD = null;
        SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyy-MM-dd");
        try {
            birthD = sdf.parse(bitthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return birthD;
    }

}
