/*
 * Reply for a version check: data holds the download URI, version number, force-update flag and
 * tips, all kept as strings.
 */
package com.lorrobex.zhixiaoer.httpresponse;

import java.io.Serializable;

public class CheckUpdateVersionResponse extends HttpResponse{

	private static final long serialVersionUID = -3777620646295116131L;
	
	public UpdateInfo data;
    
    public static class UpdateInfo implements Serializable {
        private static final long serialVersionUID = 2686235601918704365L;
        public String downloadURI;
        public String versionNO;
        public String forceUpdate;
        public String tips;
    }

}
