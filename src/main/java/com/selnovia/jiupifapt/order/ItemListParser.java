/*
 * Turns every item element inside each item_list element into an Item holding the id, with the
 * content attribute as its name. The Items are appended to items in document order after the base
 * parse. parse does not clear items, so repeated calls append.
 */
package com.selnovia.jiupifapt.order;

import com.selnovia.jiupifapt.bean.Item;

import java.util.ArrayList;
import java.util.List;

import org.cj.exception.ResponseException;
import org.cj.net.xml.BaseParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ItemListParser extends BaseParser {

    List<Item> items = new ArrayList<Item>();

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    @Override
    public void parse(Element node) throws ResponseException {
        super.parse(node);

        NodeList itemlists = node.getElementsByTagName("item_list");
        for (int i = 0; i < itemlists.getLength(); i++) {
            Element itemlistnode = (Element) itemlists.item(i);
            // getElementsByTagName matches item elements at any depth below this item_list.
            NodeList ns = itemlistnode.getElementsByTagName("item");
            for (int j = 0; j < ns.getLength(); j++) {

                Element n = (Element) ns.item(j);
                Item item = new Item();
                item.setId(n.getAttribute("id"));
                // The content attribute is what gets stored as the Item name.
                item.setName(n.getAttribute("content"));
                items.add(item);
            }
        }
    }

}
