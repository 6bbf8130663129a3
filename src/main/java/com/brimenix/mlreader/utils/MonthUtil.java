/*
 * Formats month labels in the "yyyy年MM月" pattern and steps between them. month parses a label and
 * moves it one month back. It moves a label one month forward only while the parsed month lies
 * before the current time. A label that fails to parse is returned unchanged.
 */
package com.brimenix.mlreader.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 阅读记录日期工具
 * 获取当前日期
 * 根据月份获取上一个或者下一个月份
 */
public class MonthUtil {

    public enum Day{
        previous, next
    }

    /**
     * One shared formatter used by month; currentDate builds its own with the same pattern.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");

    /**
     * 获取当前日期
     * @return
     */
    public static String currentDate(){
        return new SimpleDateFormat("yyyy年MM月").format(new Date());
    }

    /**
     * 根据当前月份和方向获取月份
     * @param text
     * @param day
     * @return
     */
    public static String month(String text, Day day){

        try {
            Date  systemCurrentDate = Calendar.getInstance().getTime();
            Date  date     = sdf.parse(text);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            switch (day){
                case previous://前一个月
                    calendar.add(Calendar.MONTH,-1);
                    text = sdf.format(calendar.getTime());
                    break;
                case next://后一个月
                    // A parsed label stands for the first day of its month at midnight, so the
                    // forward step happens whenever that instant is earlier than now; otherwise
                    // text is returned as given.
                    if (calendar.getTime().before(systemCurrentDate)){//当前日期不能超过当前系统日期
                        calendar.add(Calendar.MONTH,1);
                        text = sdf.format(calendar.getTime());
                    }
                    break;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return text;
    }
}
