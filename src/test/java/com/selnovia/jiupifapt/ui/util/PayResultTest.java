/*
 * Plain JUnit checks of the payment utilities: PayResult reads resultStatus from the braces after
 * its key and leaves it null for null input, Md5Util returns lowercase hex, and RsaUtil.sign
 * returns an empty string with PayAccount's key.
 */
package com.selnovia.jiupifapt.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PayResultTest {

    @Test
    public void statusIsReadFromTheAlipayResult() {
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"}").resultStatus);
        assertEquals("6001", new PayResult("resultStatus={6001};memo={用户取消};result={}").resultStatus);
        assertNull(new PayResult(null).resultStatus);
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5("abc".getBytes()));
    }

    @Test
    public void noKeyGivesNoSignature() {
        assertEquals("", RsaUtil.sign("partner=\"\"", PayAccount.getRsaKey()));
    }
}
