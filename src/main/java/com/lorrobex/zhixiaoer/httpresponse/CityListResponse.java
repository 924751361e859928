/*
 * Reply for the city picker: data holds a hot-city list and a full city list.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class CityListResponse extends HttpResponse{

	private static final long serialVersionUID = -3591428775861021943L;
	
	public AllCityInfo data;
	
	public static class AllCityInfo implements Serializable {
		
		private static final long serialVersionUID = 7715398430512062370L;
		
		public List<CityItemInfo> hotCityList;
		
		public List<CityItemInfo> cityList;
		
	}
	
	
	

	/**
	 * One entry type serves both lists, each entry carrying an id, a display name and a pinyin
	 * string.
	 */
	public static class CityItemInfo implements Serializable {
		private static final long serialVersionUID = -4450470491376196789L;
		public String cityId;	
		public String name;
		public String pinyin;
	}
}
