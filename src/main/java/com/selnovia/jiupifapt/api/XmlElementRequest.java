package com.selnovia.jiupifapt.api;

import org.cj.net.xml.BaseParser;

/**
 * 只检查返回结果（result/msg）的通用解析，没有其他数据
 */
public class XmlElementRequest extends BaseParser {
}
