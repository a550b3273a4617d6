/*
 * Converts an address-list XML response into LocationInfo objects. parse first hands the root to
 * the BaseParser superclass, then visits every addr element at any depth in document order and
 * copies its attributes and text into a new LocationInfo, which is appended to addresses. The list
 * is never cleared, so parsing twice on one instance appends a second copy.
 */
package com.selnovia.jiupifapt.parser.account;

import com.selnovia.jiupifapt.bean.LocationInfo;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddressListResponse extends BaseParser {
	
//    <addresses>
//    <addr id="" province_name="" city_name="" county_name="" name="" tel="">...</addr>
//    </addresses>
    List<LocationInfo> addresses = new ArrayList<LocationInfo>();

	public List<LocationInfo> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<LocationInfo> addresses) {
		this.addresses = addresses;
	}
    
    @Override
    public void parse(Element rootElement) throws ResponseException {
    	super.parse(rootElement);
    	
    	NodeList addrs = rootElement.getElementsByTagName("addr");
    	for(int i=0;i<addrs.getLength();i++){
    		Element addrElement = (Element)addrs.item(i);
    		LocationInfo address = new LocationInfo();
    		address.setId(addrElement.getAttribute("id"));
    		address.setProvince(addrElement.getAttribute("province_name"));
    		address.setCity(addrElement.getAttribute("city_name"));
    		address.setDistrict(addrElement.getAttribute("county_name"));
    		address.setName(addrElement.getAttribute("name"));
    		address.setPhone(addrElement.getAttribute("tel"));
    		// The text content is stored untrimmed, and absent attributes come back as empty
    		// strings; when there are no addr elements, no entry is flagged as the default.
    		address.setAddress(addrElement.getTextContent());
    		// the first address is the default one
    		if(i == 0) address.setDefault(true);
    		addresses.add(address);
    	}
    }

}
