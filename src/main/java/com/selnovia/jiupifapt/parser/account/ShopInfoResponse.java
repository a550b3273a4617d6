/*
 * Fills one ContactInfo from the shimin element of a shop-info response. Its attributes supply the
 * status, names, phone, region ids and names, coordinates, address and certificate fields, all as
 * strings; its direct child elements supply the image paths and the number. The region returned by
 * getRegion is changed in place, so ContactInfo must hold a non-null region.
 */
package com.selnovia.jiupifapt.parser.account;

import com.selnovia.jiupifapt.bean.ContactInfo;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ShopInfoResponse extends BaseParser {
	
	ContactInfo shop = new ContactInfo();

	public ContactInfo getShop() {
		return shop;
	}

	public void setShop(ContactInfo shop) {
		this.shop = shop;
	}
	
	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);

		NodeList shops = rootElement.getElementsByTagName("shimin");
		for(int i=0;i<shops.getLength();i++){
			// Every pass reads item(0), the first shimin element, into the same shop object; with
			// no shimin element the loop does not run and shop keeps its initial values.
			Element shop_element = (Element)shops.item(0);
			
			shop.setStatus(shop_element.getAttribute("status"));
			shop.setRealName(shop_element.getAttribute("real_name"));
			shop.setCompanyName(shop_element.getAttribute("company_name"));
			shop.setName(shop_element.getAttribute("lianxi_name"));
			shop.setPhone(shop_element.getAttribute("lianxi_tel"));
			shop.getRegion().setProvinceId(shop_element.getAttribute("pro_id"));
			shop.getRegion().setProvinceName(shop_element.getAttribute("pro_name"));
			shop.getRegion().setCityId(shop_element.getAttribute("city_id"));
			shop.getRegion().setCityName(shop_element.getAttribute("city_name"));
			// The county id and name go into the region's own id and name, while the province and
			// city use their dedicated fields.
			shop.getRegion().setId(shop_element.getAttribute("county_id"));
			shop.getRegion().setName(shop_element.getAttribute("county_name"));
			shop.setLongitude(shop_element.getAttribute("lon"));
			shop.setLatitude(shop_element.getAttribute("lat"));
			shop.setAddress(shop_element.getAttribute("address"));
			shop.setCertificateId(shop_element.getAttribute("zhengjian_id"));
			shop.setCertificateName(shop_element.getAttribute("zhengjian_name"));
			
			NodeList childNodes = shop_element.getChildNodes();
			// The name checks are exclusive, so each child sets at most one field; #text nodes and
			// unknown tags are ignored.
			for(int n=0;n<childNodes.getLength();n++){
				Node node = childNodes.item(n);
				
				if(node.getNodeName().equals("img_logo")){
					shop.setLogoImage(node.getTextContent());
				}else if(node.getNodeName().equals("img_sfz_z")){
					shop.setIdCardFrontImage(node.getTextContent());
				}else if(node.getNodeName().equals("img_sfz_b")){
					shop.setIdCardBackImage(node.getTextContent());
				}else if(node.getNodeName().equals("img_yyzz")){
					shop.setLicenseImage(node.getTextContent());
				}else if(node.getNodeName().equals("bh")){
					shop.setNumber(node.getTextContent());
				}
			}
			
			
		}
	}
}
