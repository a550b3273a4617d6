/*
 * Fetches identity details from yh_user_shimin_xinxi_1_0.do with a hand-built req document that
 * holds only sid and client source, with no nonce, time or checksum.
 */
package com.selnovia.jiupifapt.request;

import android.util.Xml;

import java.io.StringWriter;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.MyApplication;
import org.xmlpull.v1.XmlSerializer;

public class ShiminInfoRequest extends XmlRequest {
	
	
	@Override
	public String buildXml()
	{

		XmlSerializer s = Xml.newSerializer();
		StringWriter w = new StringWriter();

		try
		{
			s.setOutput(w);

			s.startDocument("UTF-8", true);
			s.startTag(null, "req");
			
			
			s.attribute(null, "sid", AppConfig.getInstance().getSid());
			s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
			
			

			s.endTag(null, "req");
			s.endDocument();

		}

		catch (Exception e)
		{
			// The exception goes to the application handler, and whatever text the writer already
			// holds is returned, possibly empty.
			MyApplication.getInstance().getExceptionHandler().handle(e);

		}

		return w.toString();
	}
	
	
	@Override
	protected String getPath() {
		return "yh_user_shimin_xinxi_1_0.do";
	}
	
	

}
