/*
 * Prepares a head image upload to yh_user_modifyhead_1_0.do. buildXml writes its own req document
 * holding only sid, nonce, time and checksum, while getImageBytes supplies the file's bytes
 * separately, and describe reports both sizes.
 */
package com.selnovia.jiupifapt.request;

import android.text.TextUtils;
import android.util.Xml;

import java.io.StringWriter;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.MyApplication;
import org.cj.util.ImageUtils;
import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

public class ModifyHeadRequest extends XmlRequest {
	
	private String filePath = "";
	
	public ModifyHeadRequest(String filePath)
	{
		
		this.filePath = filePath;
	}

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
			s.attribute(null, "r_key", String.valueOf(getNonce()));
			s.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
			s.attribute(null, "time", getTimestamp());
			s.attribute(null, "checksum",   
					ChecksumUtil.encrypt(AppConfig.getInstance().getSid()+getTimestamp()+AppConfig.getInstance().getClientSource()+getNonce()));
			
			

			s.endTag(null, "req");
			s.endDocument();

		}

		catch (Exception e)
		{
			// On any exception the handler receives it, and the text written so far is still
			// returned, which may be a partial document or an empty string.
			MyApplication.getInstance().getExceptionHandler().handle(e);

		}

		return w.toString();
	}
	
	@Override
	public String describe()
	{

		StringBuffer sb = new StringBuffer();
		sb.append(super.describe() + "\n"); 
		// getBytes uses the platform default charset, and buildXml runs again here instead of
		// reusing an earlier result.
		sb.append("xmllen=" + buildXml().getBytes().length+"\n");
		sb.append("imglen=" + (getImageBytes()==null?0:getImageBytes().length));
		return sb.toString();
	}

	@Override
	public byte[] getImageBytes()
	{
		// A null or empty path yields null without reading. Otherwise the file is read on every
		// call, which means twice when describe runs.
		return TextUtils.isEmpty(filePath) ? null : ImageUtils.readBytes(filePath);
	}

	@Override
	protected String getPath() {
		return "yh_user_modifyhead_1_0.do";
	}



}
