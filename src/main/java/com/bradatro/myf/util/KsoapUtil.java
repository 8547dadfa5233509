/*
 * Calls one operation of a fixed SOAP endpoint through ksoap2 and returns its reply as a string,
 * and flattens a reply XML into a map. getWebServiceXml builds the request body from the argument
 * list and adds an AuthenticationToken header. It sends a SOAP 1.0 envelope and returns the
 * response's string form, or "" when the call fails. parseResultXml then turns that string into
 * element-name/text pairs from the root's direct children.
 */
package com.bradatro.myf.util;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class KsoapUtil {

	/**
	 * Transport and fault errors are printed and swallowed, so callers only ever see "" on failure
	 * and must test for it.
	 */
	public String getWebServiceXml(String methodName, List paramList) {
		String returnXml = "";

		/** 服务名空间 */
		String serviceName = "HtWebServiceCenter";

		/** 电子税务局URL */
		String url = "http://wsbspt.tjsat.gov.cn/HtWebServiceCenter/services/HtWebServiceCenter";

		/** 命名空间 */
		String nameSpace = serviceName;
		/** 方法名 */
		String methodname = methodName;

		// The namespace passed here is the bare service name, not a URI.
		SoapObject soapObject = new SoapObject(nameSpace, methodname);

		if(paramList != null && !paramList.isEmpty()){
			for(int i=0;i<paramList.size();i++){
				// Arguments are named by position, so a two-element list sends in0 and in1 in list
				// order.
				soapObject.addProperty("in"+i, paramList.get(i));
			}
		}
		
		//auth认证头部元素soapheader.
		Element[]  header = new Element[1];  
        // The header is one AuthenticationToken element holding Username and Password children,
        // each with a single text node.
        header[0] = new Element().createElement("", "AuthenticationToken");  
        Element element = new Element().createElement("", "Username");  
        element.addChild(Node.TEXT, "YOUR_USERNAME");  
        header[0].addChild(Node.ELEMENT, element);  
        element = new Element().createElement("", "Password");    
        element.addChild(Node.TEXT, "YOUR_PASSWORD");  
        header[0].addChild(Node.ELEMENT, element);     
		
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.headerOut = header;
        
        //添加body参数.
		envelope.bodyOut = soapObject;

		envelope.setOutputSoapObject(soapObject);
		HttpTransportSE httpTransportSE = new HttpTransportSE(url);
		
		try {
			// A null SOAP action is sent; if the call throws, the envelope has no response and
			// returnXml stays "".
			httpTransportSE.call(null, envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SoapObject object = (SoapObject) envelope.bodyIn;

		try {
			// getResponse throws SoapFault when the body holds a fault, which the catch below
			// turns into an "" result.
			if(envelope != null && envelope.getResponse() != null){
				returnXml = envelope.getResponse().toString();
			}
			
			System.out.println("returnXml in KsoapUtil: "+returnXml);
		} catch (SoapFault e2) {
			e2.printStackTrace();
		}
		return returnXml;
	}

	/**
	 * 将返回xml解析成map
	 * 
	 * @param xmlStr
	 *            要解析的xml字符串
	 */
	public Map<String, String> parseResultXml(String xmlStr) {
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
			org.dom4j.Element root = document.getRootElement();
			// 遍历所有的节点
			for (Iterator itee = root.elementIterator(); itee.hasNext();) {
				// The dom4j Element is fully qualified because the imported Element is kxml2's
				// header element.
				org.dom4j.Element ele = (org.dom4j.Element) itee.next(); // 下一个子元素
				String name = ele.getName(); // 获取元素名称
				String txt = ele.getText(); // 获取文本数据

				returnDataMap.put(name, txt);
			}

		} catch (DocumentException e) {
			e.printStackTrace();
		}

		return returnDataMap;
	}
}
