/*
 * Reply for a company page: data pairs the company's name, id, logo URL, description and address,
 * all strings, with a jobList of the same JobItemDetailInfo entries that job list replies use.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;
import java.util.List;

public class CompanyDetailInfoResponse extends HttpResponse{
	private static final long serialVersionUID = 1771699059187682762L;
	
	public CompanyDetailInfo data;

	public static class CompanyDetailInfo implements Serializable{
		private static final long serialVersionUID = 3626697685594843753L;
		
		public List<JobListDetailHttpResponse.JobItemDetailInfo> jobList;	
		public CompanyDetail coInfo;
	}
	
	public static class CompanyDetail implements Serializable{

		private static final long serialVersionUID = -5532784141000190561L;
		
		public String coName;
		public String coId;
		public String coLogoUrl;
		public String coDescription;
		public String coAddr;
	}
}
