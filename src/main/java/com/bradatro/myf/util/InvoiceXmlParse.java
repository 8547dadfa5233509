/*
 * Converts between invoice query maps and the GBK-declared XML strings exchanged with the service.
 * The two builder methods write a fixed element order under a root element, one for each invoice
 * type. parseResultXml reads a reply back into a flat map of element name to text. No state is
 * kept between calls.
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

public class InvoiceXmlParse {

	/**
	 * Produces the fpdm, fphm, dzfphm, kphjje and nsrsbh elements in that order, writing each map
	 * value as-is; a missing key is written as the text "null".
	 */
	public String getJdptfpXml(Map nsrRegDataMap){
		StringBuffer stringBuffer = new StringBuffer();
		
		// A null map yields the empty string, not an empty root element.
		if(nsrRegDataMap != null){
			stringBuffer.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
			stringBuffer.append("<root>");
			stringBuffer.append("<fpdm>");
			stringBuffer.append(nsrRegDataMap.get("fpdm"));
			stringBuffer.append("</fpdm>");
			stringBuffer.append("<fphm>");
			stringBuffer.append(nsrRegDataMap.get("fphm"));
			stringBuffer.append("</fphm>");
			stringBuffer.append("<dzfphm>");
			stringBuffer.append(nsrRegDataMap.get("dzfphm"));
			stringBuffer.append("</dzfphm>");
			stringBuffer.append("<kphjje>");
			stringBuffer.append(nsrRegDataMap.get("kphjje"));
			stringBuffer.append("</kphjje>");
			stringBuffer.append("<nsrsbh>");
			stringBuffer.append(nsrRegDataMap.get("nsrsbh"));
			stringBuffer.append("</nsrsbh>");
			stringBuffer.append("</root>");
		}		

		return stringBuffer.toString();
	}
	
	/**
	 * Same as getJdptfpXml, but writes fpdm, fphm, kprq, ghfNsrsbh, nsrsbh, nsrmc, je and se in
	 * that order.
	 */
	public String getZzsptfpXml(Map nsrRegDataMap){
		StringBuffer stringBuffer = new StringBuffer();
		
		if(nsrRegDataMap != null){
			stringBuffer.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
			stringBuffer.append("<root>");
			stringBuffer.append("<fpdm>");
			stringBuffer.append(nsrRegDataMap.get("fpdm"));
			stringBuffer.append("</fpdm>");
			stringBuffer.append("<fphm>");
			stringBuffer.append(nsrRegDataMap.get("fphm"));
			stringBuffer.append("</fphm>");
			stringBuffer.append("<kprq>");
			stringBuffer.append(nsrRegDataMap.get("kprq"));
			stringBuffer.append("</kprq>");
			stringBuffer.append("<ghfNsrsbh>");
			stringBuffer.append(nsrRegDataMap.get("ghfNsrsbh"));
			stringBuffer.append("</ghfNsrsbh>");
			stringBuffer.append("<nsrsbh>");
			stringBuffer.append(nsrRegDataMap.get("nsrsbh"));
			stringBuffer.append("</nsrsbh>");
			stringBuffer.append("<nsrmc>");
			stringBuffer.append(nsrRegDataMap.get("nsrmc"));
			stringBuffer.append("</nsrmc>");
			stringBuffer.append("<je>");
			stringBuffer.append(nsrRegDataMap.get("je"));
			stringBuffer.append("</je>");
			stringBuffer.append("<se>");
			stringBuffer.append(nsrRegDataMap.get("se"));
			stringBuffer.append("</se>");
			stringBuffer.append("</root>");
		}		

		return stringBuffer.toString();
	}

	/**
	 * 将返回xml解析成map
	 * 
	 * @param xmlStr
	 *            要解析的xml字符串
	 */
	public Map<String, String> parseResultXml(String xmlStr) {
		// When parsing fails, this map is returned empty, because read throws before any entry is
		// added.
		Map<String, String> returnDataMap = new HashMap<String, String>();
		try {
			// 读取并解析xml文档，不加载外部实体
			SAXReader reader = new SAXReader();
			// Every external entity resolves to an empty stream, so a DOCTYPE reference never
			// triggers a file or network fetch.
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
				// Only direct children of the root are read; a nested child's getText returns just
				// its own text, not its sub-elements.
				Element ele = (Element) itee.next(); // 下一个子元素
				String name = ele.getName(); // 获取元素名称
				String txt = ele.getText(); // 获取文本数据

				// If two children share a name, the later one overwrites the earlier one.
				returnDataMap.put(name, txt);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return returnDataMap;
	}
}
