/*
 * Returns the Chinese name of the Western star sign for a month and day.
 */
package com.gartavik.activity.util;

public class ConstellationAndMouth {

	public static String MouthAndDay(int month,int day){
		 String str=null;
		 // Each month splits into two signs at one cutoff day, so month 3 day 21 gives the later
		 // sign; a month outside 1..12 returns null.
		 if(month==1){
			str=day>=20?"水瓶座":"摩羯座";
		 }else if (month==2){
			str=day<=18?"水瓶座":"双鱼座";
		 }else if(month==3){
			str=day<=20?"双鱼座":"白羊座";
		 }else if(month==4){
			str=day<=19?"白羊座":"金牛座";
		 }else if(month==5){
			str=day<=20?"金牛座":"双子座";
		 }else if(month==6){
			str=day<=21?"双子座":"巨蟹座";
		 }else if(month==7){
			str=day<=22?"巨蟹座":"狮子座";
		 }else if(month==8){
			str=day<=22?"狮子座":"处女座";
		 }else if(month==9){
			str=day<=22?"处女座":"天秤座";
		 }else if(month==10){
			str=day<=23?"天秤座":"天蝎座";
		 }else if(month==11){						
			str=day<=21?"天蝎座":"射手座";
		 }else if(month==12){
			str=day<=21?"射手座":"摩羯座";
		 }
		return str;
	
	}
}
