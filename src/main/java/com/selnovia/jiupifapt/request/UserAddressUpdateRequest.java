/*
 * Sends a name, contact person, contact phone and located address to yh_user_modifynamesex_1_0.do,
 * the same path ModifyNameSexRequest uses. The outer element gets sid, client source, an empty sex
 * and the name. A user child repeats the name with the contacts and nests addr and an empty bk
 * element.
 */
package com.selnovia.jiupifapt.request;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.xmlpull.v1.XmlSerializer;

public class UserAddressUpdateRequest extends XmlRequest {
	
	
	
	LocationInfo address = new LocationInfo();
	String contactName = "";
	String contactTel="";
	String name="";
	
	
	public UserAddressUpdateRequest(LocationInfo address, String name,
			String contactName, String contactTel) {
		super();
		this.address = address;
		this.name = name;
		this.contactName = contactName;
		this.contactTel = contactTel;
	}


	@Override
	protected void writeBody(XmlSerializer s) throws Exception {
	     super.writeBody(s);
		
		s.attribute(null, "sid", AppConfig.getInstance().getSid());
		s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
		s.attribute(null, "sex", "");
		s.attribute(null, "name", this.name);
		s.startTag(null, "user");
		s.attribute(null, "id", "");
		s.attribute(null, "name", this.name);
		s.attribute(null, "lxr_name", this.contactName);
		s.attribute(null, "lxr_tel", this.contactTel);
		s.startTag(null, "addr");
		s.attribute(null, "longitude", this.address.getLongitude());
		s.attribute(null, "latitude", this.address.getLatitude());
		
		// The address text follows the longitude and latitude attributes, because attributes are
		// rejected once an element has content.
		s.text(this.address.getAddress());
		
		s.endTag(null, "addr");
	
		s.startTag(null, "bk");
		s.text("");
		s.endTag(null, "bk");
		
	
		s.endTag(null, "user");
		
	}


	@Override
	protected String getPath() {
		return "yh_user_modifynamesex_1_0.do";
	}


}
