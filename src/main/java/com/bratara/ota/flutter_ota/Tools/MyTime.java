/*
 * Reads the clock into one shared array (year, month, day, hour, minute, second, millisecond) and
 * formats parts of it. All methods are synchronized on the class, so each format call reads its
 * own fresh snapshot.
 */
package com.bratara.ota.flutter_ota.Tools;

import java.util.Calendar;

public class MyTime {

    //加时格式
    private static int[] time=new int[7];


    public static synchronized int[] times() {
        //获取时间格式
        Calendar cal=Calendar.getInstance();

        //设置时间
        time[3]=cal.get(Calendar.HOUR_OF_DAY);
        time[4]=cal.get(Calendar.MINUTE);
        time[5]=cal.get(Calendar.SECOND);
        time[6]=cal.get(Calendar.MILLISECOND);

        time[0]=cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is stored as 1.
        time[1]=cal.get(Calendar.MONTH)+1;
        time[2]=cal.get(Calendar.DAY_OF_MONTH);

        // Returns the shared array, which later calls overwrite.
        return time;
    }


    //显示-- 时：分
    public static synchronized String gettime(){
        MyTime.times();
        return String.format("%02d:%02d",time[3],time[4]);
    }

    //显示-- 时：分：秒毫秒
    public static synchronized String gettimes(){

        MyTime.times();
        return String.format("%02d:%02d:%02d.%03d",time[3],time[4],time[5],time[6]);
    }

    //显示-- 年月日
    public static synchronized String getdate(){
        MyTime.times();
        return String.format("%04d-%02d-%02d",time[0],time[1],time[2]);
    }




}
