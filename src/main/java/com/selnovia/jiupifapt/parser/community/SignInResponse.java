/*
 * Parses a sign-in calendar response into a SignCalendar and one Voucher. Root attributes give the
 * date, today's flag and the continuous and cycle day counts. Direct children then supply the rule
 * text, the voucher fields from a vouchers element, and one CalendarDay per date element under
 * current_list.
 */
package com.selnovia.jiupifapt.parser.community;

import com.dsw.calendar.model.CalendarDay;
import com.selnovia.jiupifapt.bean.SignCalendar;
import com.selnovia.jiupifapt.bean.Voucher;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignInResponse extends BaseParser {
	private SignCalendar signIn = new SignCalendar();
	private Voucher voucher = new Voucher();

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		
		signIn.setDate(rootElement.getAttribute("date"));
		signIn.setSignedToday(rootElement.getAttribute("is_sign"));
		// continuous_sign and sign_cycle must be integer strings; a missing attribute is an empty
		// string, and the resulting NumberFormatException aborts parse.
		signIn.setSignedDays(Integer.parseInt(rootElement.getAttribute("continuous_sign")));
		signIn.setTargetDays(Integer.parseInt(rootElement.getAttribute("sign_cycle")));

		NodeList elementChilds = rootElement.getChildNodes();

		for (int i = 0; i < elementChilds.getLength(); i++) {
			Node childNode = elementChilds.item(i);
			if (childNode.getNodeName().equals("rule"))
				signIn.setRuleText(childNode.getTextContent().trim());
			if (childNode.getNodeName().equals("vouchers")) {
				// The single voucher object is overwritten by each vouchers child, so the last one
				// wins.
				Element voucherNode = (Element) childNode;

				voucher.setId(voucherNode.getAttribute("id"));
				voucher.setCondition(voucherNode.getAttribute("way"));
				voucher.setName(voucherNode.getAttribute("name"));
				voucher.setValue(voucherNode.getAttribute("money"));
				voucher.setType(Integer.parseInt(voucherNode.getAttribute("type")));
			}
			if (childNode.getNodeName().equals("current_list")) {
				NodeList dayNodes = ((Element) childNode).getElementsByTagName("date");
				for (int j = 0; j < dayNodes.getLength(); j++) {
					Element dayNode = (Element) dayNodes.item(j);
					// date text is yyyyMMdd
					String date = dayNodes.item(j).getTextContent().trim();
					// Characters 0–3 give the year, 4–5 the month and 6 onward the day. Text
					// shorter than six characters throws StringIndexOutOfBoundsException, and text
					// of exactly six leaves an empty day string that throws NumberFormatException.
					int year = Integer.parseInt(date.substring(0, 4));
					int month = Integer.parseInt(date.substring(4, 6));
					int day = Integer.parseInt(date.substring(6));
					// Only an is_gift value of exactly 1 marks a gift day; a missing attribute
					// gives false.
					boolean isGift = dayNode.getAttribute("is_gift").equals("1");
					CalendarDay mDay = new CalendarDay(year, month, day, isGift);
					signIn.getDays().add(mDay);
				}
			}
		}
	}

	public Voucher getVoucher() {
		return this.voucher;
	}

	public SignCalendar getSignIn() {
		return this.signIn;
	}
}
