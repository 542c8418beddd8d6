/*
 * Converts a stored timestamp into a relative age label, or into a keep-or-delete decision. Both
 * methods take the current time, format it to minute precision with the same pattern they parse
 * with, then subtract. Results go into the shared result field before being returned.
 */
package com.sk.app.helper;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDiffereneceFinder {
	String result;
	@SuppressLint("SimpleDateFormat")
	public String getDifference(String input){
		String dateStart = input;    
			
				String dateStop;
		        Calendar c = Calendar.getInstance();  
		        SimpleDateFormat receivedDatetf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		        // Formatting now and parsing it back drops seconds, so both dates are compared at
		        // whole-minute precision.
		        String formattedDate = receivedDatetf.format(c.getTime());
		        dateStop=formattedDate;
		        
		        
		        //HH converts hour in 24 hours format (0-23), day calculation
		        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		        Date d1 = null;
		        Date d2 = null;

		        try {
		            d1 = format.parse(dateStart);
		            d2 = format.parse(dateStop);

		            //in milliseconds
		            long diff = d2.getTime() - d1.getTime();

		            // Minutes and hours are remainders within their larger unit; days are whole
		            // days.
		            long diffMinutes = diff / (60 * 1000) % 60;
		            long diffHours = diff / (60 * 60 * 1000) % 24;
		            long diffDays = diff / (24 * 60 * 60 * 1000);

		            System.out.print(diffDays + " days, ");
		            System.out.print(diffHours + " hours, ");
		            System.out.print(diffMinutes + " minutes, ");
		            
		           
		            // The largest non-zero unit wins: 90 minutes gives days 0, hours 1, minutes
		            // 30, so "1 hours ago".
		            if(diffDays>0){
		            	result=diffDays+" days ago";
		            }else{
		            	if(diffHours>0){
		            		result=diffHours+" hours ago";
		            	}else{
		            		if(diffMinutes>0){
		            			result=diffMinutes+" minutes ago";
		            		}else{
		            			// Zero, under a minute, or a future time (negative parts) all fall
		            			// here.
		            			result="1 minutes ago";
		            		}
		            	}
		            }

		        } catch (Exception e) {
		            e.printStackTrace();
		            result="Exception : "+e.toString();
		        }
		        
		        return result;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getDifferenceforDelete(String input,int day){
		String dateStart = input;    
			
				String dateStop;
		        Calendar c = Calendar.getInstance();  
		        SimpleDateFormat receivedDatetf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		        String formattedDate = receivedDatetf.format(c.getTime());
		        dateStop=formattedDate;
		        
		        
		        //HH converts hour in 24 hours format (0-23), day calculation
		        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");

		        Date d1 = null;
		        Date d2 = null;

		        try {
		            d1 = format.parse(dateStart);
		            d2 = format.parse(dateStop);

		            //in milliseconds
		            long diff = d2.getTime() - d1.getTime();

		            long diffMinutes = diff / (60 * 1000) % 60;
		            long diffHours = diff / (60 * 60 * 1000) % 24;
		            long diffDays = diff / (24 * 60 * 60 * 1000);

		            System.out.print(diffDays + " days, ");
		            System.out.print(diffHours + " hours, ");
		            System.out.print(diffMinutes + " minutes, ");
		            
		           
		             if(diffDays>=day){
		            	result="delete";
		            }else{
		            	 result="notdelete";
		            }

		        } catch (Exception e) {
		            e.printStackTrace();
		            result="Exception : "+e.toString();
		        }
		        
		        return result;
	}
}
