/*
 * A serializable data holder for one recommended app, with a package name, display name, url,
 * content text and an int logo type, each read and written through a plain getter and setter. The
 * class also declares fourteen Type_ constants, numbered 0 to 13, that fit the logo type field.
 * setAppLogoType stores any int as given.
 */
package com.brinedor.applock.model;

import java.io.Serializable;

public class AppsRecommendInfo implements Serializable{
	/**
	 * A fixed id keeps instances serialized earlier readable after compatible edits to the class.
	 * Changing it makes Java serialization reject those older streams.
	 */
	private static final long serialVersionUID = -4269552966638247125L;

	private   String  packName;
	
	private  String appsName;
	
	private  String  url;
	
	/**
	 * Holds one of the Type_ values below, for example Type_Weather is 11. The default is 0, which
	 * is Type_Battery_Saver.
	 */
	private int  appLogoType;
	
	private String appsContent;


	
	public void  setPackName(String packName){
		this.packName = packName;
	}
	
	public String   getPackName(){
		return this.packName;
	}

	public String getAppsName() {
		return appsName;
	}

	public void setAppsName(String appsName) {
		this.appsName = appsName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setAppLogoType(int  type){
		this.appLogoType = type;
	}
	
	public int getAppLogoType(){
		return this.appLogoType;
	}

	public void setAppsContent(String  content){
		this.appsContent = content;
	}
	
	public String   getAppsContent(){
		return this.appsContent;
	}

	public static final int Type_Battery_Saver= 0;
	public static final int Type_PIP_Launcher = 1;
	public static final int Type_You_Makeup = 2;
	public static final int Type_BeautyCam = 3;
	public static final int Type_Photo_Collage = 4;
	public static final int Type_FotoRus = 5;
	public static final int Type_InstaBeauty = 6;
	public static final int Type_PIP_Camera = 7;
	public static final int Type_Kuvi_Video = 8;
	public static final int Type_Mobile_Security  = 9;
	public static final int Type_Antivirus  = 10;
	public static final int Type_Weather  = 11;
	public static final int Type_Video  = 12;
	public static final int Type_Face_Swap = 13;
}
