/*
 * Builds section headers for the stored podcast list: one entry each time the post date changes,
 * reading all rows from the local database.
 */
package com.sk.app.helper;

import android.content.Context;

import com.sk.app.datatype.PodList;
import com.sk.app.dbhelper.MainDBHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class HeaderCalculator {
	MainDBHandler mainDB;
	String fstDt="";
	public HeaderCalculator(Context c){
		mainDB=new MainDBHandler(c, "androidsqlite.db", null, 1);
	}
	public ArrayList<HashMap<String, String>> getData(){
		
		ArrayList<HashMap<String, String>> dt=new ArrayList<HashMap<String, String>>();
		
		ArrayList<PodList> podLists=mainDB.getAllDATA();
		
		for(int j=0;j<podLists.size();j++){
			
			if(!podLists.get(j).getPostTime().trim().equals("")){
				String tempDt[]=podLists.get(j).getPostTime().split(" ");
				
				// Only a change from the previous date adds a header; "2015-03-07 10:20" at index
				// 4 after an older date yields Date "07-03-2015", Header "4".
				if(!tempDt[0].equals(fstDt)){
					System.out.println(j+"");
					fstDt=tempDt[0];
					
					String[] hh=fstDt.split("-");
					
					HashMap<String, String> datay=new HashMap<String, String>();
					datay.put("Date", hh[2]+"-"+hh[1]+"-"+hh[0]);
					datay.put("Header", j+"");
					
					dt.add(datay);
				}
			}
		}
		return dt;
	}
}
