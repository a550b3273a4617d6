/*
 * Parses a user-info response into a UserInfo and also pushes session data into global state: the
 * root's sid goes to the AppConfig singleton and to the user, and the s_img text goes to the
 * MyApplication session. Only direct children of the root are scanned. A user child fills most
 * UserInfo fields from its attributes, and its own img and addr children set the avatar and a
 * LocationInfo address.
 */
package com.selnovia.jiupifapt.parser.account;

import android.text.TextUtils;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.UserInfo;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserInfoResponse extends BaseParser {

	UserInfo user = new UserInfo();
	String sImage = ""; // 用户图标
	String dqVersion  = "";
	String isImei = "";
	
	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);

		NodeList elements = rootElement.getChildNodes();

		// 保存sid
		AppConfig.getInstance().setSid(rootElement.getAttribute("sid"));
		// The same sid is kept in AppConfig and in the user object; a missing sid stores an empty
		// string in both.
		user.setSessionId(rootElement.getAttribute("sid"));
		dqVersion = rootElement.getAttribute("dq_v");
		// dq_v and is_imei are kept as raw strings without any parsing.
		setIsImei(rootElement.getAttribute("is_imei"));
		
		for (int i = 0; i < elements.getLength(); i++) {
			Node node = elements.item(i);
			if (node.getNodeName().equals("user")) {
				// If there are several user children, each later one overwrites the fields set by
				// the one before it.
				Element userElement = (Element) elements.item(i);
				user.setUserId(userElement.getAttribute("id"));
				user.setPhone(userElement.getAttribute("tel")); // 用户电话
				user.setName(userElement.getAttribute("name")); // 用户名称
				user.setUserType(userElement.getAttribute("user_type")); // 认证状态：0 未认证，1 审核中，2 被驳回，3 审核通过
				user.setBalance(userElement.getAttribute("balance")); // 账户余额
				// sex is the only attribute converted to a number here. It is parsed only when
				// non-empty, and a non-numeric value throws NumberFormatException out of parse.
				if(!TextUtils.isEmpty(userElement.getAttribute("sex")))
				user.setSex(Integer.parseInt(userElement.getAttribute("sex"))); // 用户性别
				user.setImId(userElement.getAttribute("myim_id"));
				user.setCityId(userElement.getAttribute("city_id"));
				user.setCityName(userElement.getAttribute("city_name"));
				user.setCountyId(userElement.getAttribute("county_id"));
				user.setCountyName(userElement.getAttribute("county_name"));
				user.setPrincipalName(userElement.getAttribute("fzr_name"));
				user.setPrincipalTel(userElement.getAttribute("fzr_tel"));
				user.setContactName(userElement.getAttribute("lxr_name"));
				user.setContactTel(userElement.getAttribute("lxr_tel"));
				user.setCertType(userElement.getAttribute("rz_type"));
				user.setCertNumber(userElement.getAttribute("rz_bh"));
				user.setBankId(userElement.getAttribute("bank_id"));
				user.setBankName(userElement.getAttribute("bank_name"));
				user.setServicePhone(userElement.getAttribute("ps_tel"));
				
				NodeList childNodes = userElement.getChildNodes();
				for(int n=0;n<childNodes.getLength();n++){
					Node childNode = childNodes.item(n);
					if (childNode.getNodeName().equals("img")) {
						user.setAvatarUrl(childNode.getTextContent()); // 用户大图标
					}else if(childNode.getNodeName().equals("addr")){
						Element addressElement = (Element)childNode;
						LocationInfo location = new LocationInfo();
						// Each addr child replaces the previous address; the coordinates stay
						// strings and the address text is untrimmed.
						location.setLatitude(addressElement.getAttribute("latitude"));
						location.setLongitude(addressElement.getAttribute("longitude"));
						location.setAddress(addressElement.getTextContent());
						user.setAddress(location);
						
					}
				}
				
			} else if(node.getNodeName().equals("s_img")){
				// s_img is a sibling of user under the root, not a child of it, and its text
				// updates the app session immediately.
				sImage = node.getTextContent(); // 用户头像
				MyApplication.getInstance().getSession().setSmallImage(sImage);
			}
		}
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getSImage() {
		return sImage;
	}

	public void setSImage(String sImage) {
		this.sImage = sImage;
	}

	public String getDqVersion() {
		return dqVersion;
	}

	public void setDqVersion(String dqVersion) {
		this.dqVersion = dqVersion;
	}

	public String getIsImei() {
		return isImei;
	}

	public void setIsImei(String isImei) {
		this.isImei = isImei;
	}

}
