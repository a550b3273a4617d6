/*
 * Saves the bank name and account number that the user receives money into, alongside the common
 * signed attributes.
 */
package com.selnovia.jiupifapt.api.request.account;

import com.selnovia.jiupifapt.api.XmlRequest;
import com.selnovia.jiupifapt.config.AppConfig;

import org.cj.util.security.ChecksumUtil;
import org.xmlpull.v1.XmlSerializer;

/**
 * 设置收款银行账户
 */
public class BankAccountRequest extends XmlRequest {

    String bankName = "";
    String account = "";

    public BankAccountRequest(String bankName, String account) {
        this.bankName = bankName;
        this.account = account;
    }

    @Override
    protected void writeBody(XmlSerializer xml) throws Exception {
        super.writeBody(xml);

        xml.attribute(null, "sid", AppConfig.getInstance().getSid());
        xml.attribute(null, "r_key", String.valueOf(getNonce()));
        xml.attribute(null, "c_s", String.valueOf(AppConfig.getInstance().getClientSource()));
        xml.attribute(null, "time", getTimestamp());
        xml.attribute(null, "checksum", ChecksumUtil.encrypt(AppConfig.getInstance().getSid() + getTimestamp() + AppConfig.getInstance().getClientSource() + getNonce()));
        xml.attribute(null, "bank_name", bankName);
        // Both values are passed through as given, with no trimming or format check, and neither
        // one is included in the checksum.
        xml.attribute(null, "bank_account", account);
    }

    @Override
    protected String getPath() {
        return "yh_user_bank_account_1_0.do";
    }
}
