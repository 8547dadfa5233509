/*
 * Builds the GBK-declared request XML for a taxpayer query and parses the reply. The parser
 * flattens only the children of the reply's returnData elements into a map of element name to
 * text. It holds no state, so one instance can serve any number of calls.
 */
package com.bradatro.myf.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SssxcxXmlParse {

	/**
	 * nsrsbh and nsrmc are written between the tags exactly as given, with no escaping.
	 */
	public String generateSssxcxReqXml(String nsrsbh, String nsrmc){
		String requestXml;

		requestXml = "<?xml version=\"1.0\" encoding=\"GBK\"?>";

		requestXml += "<root><nsrsbh>";
		requestXml += nsrsbh;
		requestXml += "</nsrsbh><nsrmc>";
		requestXml += nsrmc;
		requestXml += "</nsrmc></root>";
		return requestXml;
	}
	
	/**
	 * 将返回xml中returnData节点解析成map
	 * 
	 * @param xmlStr
	 *            要解析的xml字符串
	 */
	public Map<String, String> parseResultXml(String xmlStr) {
		// Returns an empty map if parsing fails or if the reply has no returnData child.
		Map<String, String> returnDataMap = new HashMap<String, String>();
		try {
			// 读取并解析xml文档，不加载外部实体
			SAXReader reader = new SAXReader();
			reader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document document = reader.read(new StringReader(xmlStr));

			// 获取根节点元素对象
			Element root = document.getRootElement();
			// 遍历所有的节点
			for (Iterator itee = root.elementIterator(); itee.hasNext();) {
				Element ele = (Element) itee.next(); // 下一个子元素
				String name = ele.getName(); // 获取元素名称

				// Sibling elements other than returnData are skipped, so
				// <root><code>0</code><returnData><ggrq>x</ggrq></returnData></root> yields only
				// {ggrq=x}.
				if ("returnData".equals(name)) {
					// 遍历returnData下所有的节点
					for (Iterator returnDataItee = ele.elementIterator(); returnDataItee
							.hasNext();) {
						Element returnDataEle = (Element) returnDataItee.next(); // 下一个子元素
						String returnDataName = returnDataEle.getName(); // 获取元素名称
						String returnDataTxt = returnDataEle.getText(); // 获取文本数据
						
						// Entries from several returnData elements are merged, and a repeated name
						// keeps the last value.
						returnDataMap.put(returnDataName, returnDataTxt);
					}	
				}
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return returnDataMap;
	}
}
