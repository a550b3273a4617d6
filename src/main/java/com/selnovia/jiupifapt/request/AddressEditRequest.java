/*
 * Sends an edited address to yh_user_addr_edit_1_0.do. First sid, nonce, client source, time and
 * checksum go on the element left open by the base body. Then one addr child holds the
 * LocationInfo fields as attributes and the street address as its text.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class AddressEditRequest extends XmlRequest {
	
	
	
	LocationInfo address = new LocationInfo();
	
	
	
	public AddressEditRequest(LocationInfo address) {
		super();
		this.address = address;
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
		super.writeBody(s);
		 s.attribute(null, "sid", AppConfig.getInstance().getSid());
		 s.attribute(null, "r_key", String.valueOf(getNonce()));
			s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
			s.attribute(null, "time", getTimestamp());
			s.attribute(null, "checksum",   
					ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+AppConfig.getInstance().getClientSource()+getNonce()));
			
			// Every outer attribute must come before this startTag, because XmlSerializer accepts
			// attributes only right after a start tag.
			s.startTag(null, "addr");
			
			s.attribute(null, "id", address.getId());
			s.attribute(null, "name", address.getName());
			s.attribute(null, "tel", address.getPhone());
			
			s.attribute(null, "province_name", address.getProvince());
			s.attribute(null, "city_name", address.getCity());
			s.attribute(null, "county_name", address.getDistrict());
			
			// The text must follow the addr attributes, because an attribute call after it would
			// be rejected.
			s.text(address.getAddress());
			
			s.endTag(null, "addr");
	}
	
	
	
	@Override
	protected String getPath() {
		return "yh_user_addr_edit_1_0.do";
	}
	
	
	
	
	
}
