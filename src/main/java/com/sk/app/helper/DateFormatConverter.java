/*
 * Turns a day-month-year string such as "07-03-2015" into "Mar 07th, 2015".
 */
package com.sk.app.helper;

public class DateFormatConverter {
	String dd,mm,yy;
	public String formatDate(String date){
		String temp[]=date.split("-");
		dd=temp[0];
		mm=temp[1];
		yy=temp[2];
		
		// Teens are checked first so "11" becomes "11th", not "11st"; otherwise the last digit
		// decides, so "01" gives "01st" and "22" gives "22nd".
		if(dd.equals("11")||dd.equals("12")||dd.equals("13")){
			dd=dd+"th";
		}else if(dd.charAt(dd.length()-1)=='1'){
			dd=dd+"st";
		}else if(dd.charAt(dd.length()-1)=='2'){
			dd=dd+"nd";
		}else if(dd.charAt(dd.length()-1)=='3'){
			dd=dd+"rd";
		}else{
			dd=dd+"th";
		}
		
		
		if(mm.equals("01")){
			mm="Jan";
		}else if(mm.equals("02")){
			mm="Feb";
		}else if(mm.equals("03")){
			mm="Mar";
		}else if(mm.equals("04")){
			mm="Apr";
		}else if(mm.equals("05")){
			mm="May";
		}else if(mm.equals("06")){
			mm="Jun";
		}else if(mm.equals("07")){
			mm="Jul";
		}else if(mm.equals("08")){
			mm="Aug";
		}else if(mm.equals("09")){
			mm="Sep";
		}else if(mm.equals("10")){
			mm="Oct";
		}else if(mm.equals("11")){
			mm="Nov";
		}else if(mm.equals("12")){
			mm="Dec";
		}else{
			// Any month text other than "01" to "12" yields "Wrong".
			mm="Wrong";
		}
		
		
		return mm+" "+dd+", "+yy;
	}
}
