/*
 * Submits identity and contact details to yh_user_shiminxinxi_tj_1_0.do. Sid and client source go
 * on the open element, then a single shimin child holds each ContactInfo value as an attribute,
 * and no nonce, time or checksum is written.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

public class RealNameRequest extends XmlRequest {
	/**
	 * The constructor always overwrites this default, and a null argument makes writeBody throw at
	 * the first getter.
	 */
	ContactInfo shimin = new ContactInfo();
	
	
	public RealNameRequest(ContactInfo shimin) {
		super();
		this.shimin = shimin;
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		
		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
	
		
		s.startTag(null, "shimin");
		s.attribute(null, "real_name", shimin.getRealName());
		s.attribute(null, "company_name", shimin.getCompanyName());
		s.attribute(null, "lianxi_name", shimin.getName());
		s.attribute(null, "lianxi_tel", shimin.getPhone());
		// getRegion() must be non-null here, because three attributes read from it.
		s.attribute(null, "pro_id", shimin.getRegion().getProvinceId());
		s.attribute(null, "city_id", shimin.getRegion().getCityId());
		// county_id comes from the region's own id, while province and city use their dedicated
		// getters.
		s.attribute(null, "county_id", shimin.getRegion().getId());
		s.attribute(null, "lon", shimin.getLongitude());
		s.attribute(null, "lat", shimin.getLatitude());
		s.attribute(null, "address",shimin.getAddress());
		s.attribute(null, "zhengjian_id",shimin.getCertificateId());
		s.attribute(null, "zhengjian_name",shimin.getCertificateName());
		s.endTag(null, "shimin");
		
		
		
	}


	@Override
	protected String getPath() {
		return "yh_user_shiminxinxi_tj_1_0.do";
	}


	
	
	
	
}
