/*
 * Uploads one image file. The file bytes are supplied separately through getImageBytes, while the
 * XML body carries the signing attributes and the index.
 */
package com.selnovia.jiupifapt.api.request.config;

import android.text.TextUtils;
import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;
import org.cj.util.ImageUtils;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 上传一张图片（图片数据由 getImageBytes 提供），index 为页面上的图片序号
 */
public class UploadImageRequest extends XmlRequest {

    String index = "";
    String filePath = "";

    public UploadImageRequest(String index, String filePath) {
        this.index = index;
        this.filePath = filePath;
    }

    public UploadImageRequest(String filePath) {
        // Delegates with an empty index, so the index attribute is still written, as "".
        this("", filePath);
    }

    @Override
    public byte[] getImageBytes() {
        // TextUtils.isEmpty treats both null and "" as no file and returns null without reading.
        // Otherwise the file is read on each call, not at construction.
        return TextUtils.isEmpty(filePath) ? null : ImageUtils.readBytes(filePath);
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "index", index);
    }

    @Override
    protected String getPath() {
        return "yh_user_upload_img_1_0.do";
    }
}
