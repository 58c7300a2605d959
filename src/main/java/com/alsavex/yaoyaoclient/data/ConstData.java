/*
 * Supplies a placeholder app id and two lists of choices built as strings: the numbers 5 to 100,
 * and 48 clock times in half-hour steps that start at the next half-hour mark.
 */
package com.alsavex.yaoyaoclient.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 常量类
 */
public class ConstData {
    public final static String APP_ID="YOUR_WECHAT_APP_ID";

    /**
     * Returns 96 entries, "5" through "100". The builder is cleared on each pass, so each entry
     * holds a single number.
     */
    public static List<String> getTIPS() {
        StringBuilder builder = new StringBuilder();
        List<String> tempList=new ArrayList<String>();
        for (int i = 5; i <= 100; i++) {
            builder.delete(0, builder.length());

            tempList.add(builder.append(i).toString());

       }
        return tempList;
    }

    public static List<String> getTimes(){
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
        List<String> times=new ArrayList<String>();
        // Rounds up to a half-hour mark. At 10:45 the minutes become 0 and an hour is added,
        // giving 11:00. At 10:20 the result is 10:30, and at exactly 10:30 it stays 10:30.
        if(calendar.get(Calendar.MINUTE)> 30){
            calendar.set(Calendar.MINUTE,0);
            Date tempDate=new Date(calendar.getTimeInMillis()+
                    (long)60*60*1000);
            calendar.setTime(tempDate);
        }else{
            calendar.set(Calendar.MINUTE,30);
        }

        // 48 steps of 30 minutes cover a full day, for example 11:00 through 10:30 the next day.
        for(int i=0;i<48;i++){
            times.add(sdf.format(calendar.getTime()));
            Date tempDate=new Date(calendar.getTimeInMillis()+
             (long)30*60*1000);
            calendar.setTime(tempDate);
        }
       return times;
    }
}
