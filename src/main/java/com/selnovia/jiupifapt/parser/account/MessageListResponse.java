/*
 * Builds MessageBean objects from a message-list response. parse runs the BaseParser superclass
 * first, then takes every msg element at any depth, copies its id and date attributes and scans
 * its direct children for title and content text. Each bean is appended to messages, which is
 * never cleared.
 */
package com.selnovia.jiupifapt.parser.account;

import com.selnovia.jiupifapt.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 获取消息列表
 *
 */
public class MessageListResponse extends BaseParser {

//	<root status="0">
//	<msgs>
//	<msg id="11" date="2014-02-12" ><title>2014年3月5日系统升级</title>
//	<content>啊啊啊啊x</content>
//	</msg>
//</msgs>
//</root>
	
	List<MessageBean> messages = new ArrayList<MessageBean>();

	public List<MessageBean> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageBean> messages) {
		this.messages = messages;
	}
	
	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);
		
		NodeList messageChilds = rootElement.getElementsByTagName("msg");
		for(int i=0;i<messageChilds.getLength();i++){
			Element message_node = (Element)messageChilds.item(i);
			MessageBean message = new MessageBean();
			message.setId(message_node.getAttribute("id"));
			message.setDate(message_node.getAttribute("date"));
			
			// Only direct children are examined. Whitespace text nodes report the name #text and
			// match neither check. A repeated title or content overwrites the earlier one, and
			// text is stored untrimmed.
			NodeList childNodes = message_node.getChildNodes();
			for(int n=0;n<childNodes.getLength();n++){
				Node node = childNodes.item(n);
				
				if(node.getNodeName().equals("title")) message.setTitle(node.getTextContent());
				if(node.getNodeName().equals("content")) message.setContent(node.getTextContent());
				
			}
			
			messages.add(message);
		}
	}

}
