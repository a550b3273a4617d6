/*
 * Parses a community feed response into two lists: TagBean entries from the tag elements inside
 * each tag_list, and PostBean entries from the item elements inside each list. Each post takes its
 * id, date, tag name, integer type and user fields from attributes, trimmed text from a direct
 * content child, and one MediaBean per img element under a direct img_list child. Both lists only
 * grow, and the getters return the live lists.
 */
package com.selnovia.jiupifapt.parser.community;

import com.selnovia.jiupifapt.bean.MediaBean;
import com.selnovia.jiupifapt.bean.PostBean;
import com.selnovia.jiupifapt.bean.TagBean;

import java.util.ArrayList;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommunityListResponse extends BaseParser {
	private ArrayList<PostBean> posts = new ArrayList<PostBean>();
	private ArrayList<TagBean> tags = new ArrayList<TagBean>();

	@Override
	public void parse(Element rootElement) throws ResponseException {
		super.parse(rootElement);

		NodeList tagLists = rootElement.getElementsByTagName("tag_list");
		for (int i = 0; i < tagLists.getLength(); i++) {
			NodeList tagNodes = ((Element) tagLists.item(i)).getElementsByTagName("tag");
			for (int j = 0; j < tagNodes.getLength(); j++) {
				TagBean tag = new TagBean();
				Element tagItem = (Element) tagNodes.item(j);
				tag.setId(tagItem.getAttribute("tag_id"));
				tag.setName(tagItem.getAttribute("tag_name"));
				tags.add(tag);
			}
		}

		// The tag name must match exactly, so this finds list elements but not tag_list or
		// img_list elements.
		NodeList lists = rootElement.getElementsByTagName("list");
		for (int i = 0; i < lists.getLength(); i++) {
			NodeList messageNodes = ((Element) lists.item(i)).getElementsByTagName("item");
			for (int j = 0; j < messageNodes.getLength(); j++) {
				Element item = (Element) messageNodes.item(j);
				PostBean postBean = new PostBean();
				postBean.setId(item.getAttribute("id"));
				postBean.setTime(item.getAttribute("date"));
				postBean.setTagName(item.getAttribute("tag_name"));
				// type must be an integer string; an empty or non-numeric value throws
				// NumberFormatException, which leaves posts holding only the items parsed before
				// it.
				postBean.setMediaType(Integer.parseInt(item.getAttribute("type") ) );
				postBean.setName(item.getAttribute("user_name"));
				postBean.setIcon(item.getAttribute("user_icon"));

				NodeList childNodes = item.getChildNodes();
				for (int n = 0; n < childNodes.getLength(); n++) {
					Node node = childNodes.item(n);
					if (node.getNodeName().equals("content")) {
						postBean.setContent(node.getTextContent().trim());
					}
					if (node.getNodeName().equals("img_list")) {
						NodeList imageChilds = ((Element) node).getElementsByTagName("img");
						for (int p = 0; p < imageChilds.getLength(); p++) {
							Element imgNode = (Element) imageChilds.item(p);
							MediaBean media = new MediaBean();
							// Each img element also needs an integer type attribute; a missing
							// video or img attribute becomes an empty string.
							media.setType(Integer.parseInt(imgNode.getAttribute("type")));
							media.setVideoUrl(imgNode.getAttribute("video"));
							media.setImageUrl(imgNode.getAttribute("img"));
							// getMediaList must return a non-null, mutable list.
							postBean.getMediaList().add(media);
						}
					}
				}
				posts.add(postBean);
			}
		}
	}

	public ArrayList<PostBean> getPosts() {
		return this.posts;
	}

	public ArrayList<TagBean> getTags() {
		return this.tags;
	}

}
