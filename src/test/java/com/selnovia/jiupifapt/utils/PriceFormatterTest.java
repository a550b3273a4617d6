/*
 * Plain JUnit tests of PriceFormatter's text helpers: sizes in B, K, M or G with two decimals
 * above bytes, recursive folder sizes on a TemporaryFolder, two-decimal amounts, phone masking,
 * version prefixes and blank detection.
 */
package com.selnovia.jiupifapt.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

public class PriceFormatterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sizeIsShownInTheLargestFittingUnit() {
        assertEquals("512B", PriceFormatter.formatSize(512));
        // 1536 is 1.5 × 1024, so each unit step is 1024, not 1000.
        assertEquals("1.50K", PriceFormatter.formatSize(1536));
        assertEquals("1.50M", PriceFormatter.formatSize(1572864));
        assertEquals("2.00G", PriceFormatter.formatSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void folderSizeCountsNestedFiles() throws Exception {
        File dir = folder.newFolder("cache");
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        write(new File(dir, "a"), 100);
        write(new File(sub, "b"), 24);
        assertEquals(124, PriceFormatter.getFileSize(dir));
        // A missing file counts as 0 instead of failing.
        assertEquals(0, PriceFormatter.getFileSize(new File(dir, "missing")));
    }

    @Test
    public void amountHasTwoDecimals() {
        assertEquals("12.50", PriceFormatter.format("12.5"));
        assertEquals("0.00", PriceFormatter.format("0"));
        // Input that is not a number comes back as it was.
        assertEquals("abc", PriceFormatter.format("abc"));
    }

    @Test
    public void phoneAndVersion() {
        assertEquals("138****5678", PriceFormatter.maskPhone("13812345678"));
        // An 11-digit number keeps its first three and last four digits, while 12345 is too short
        // and is returned whole.
        assertEquals("12345", PriceFormatter.maskPhone("12345"));
        assertEquals("V1.2.0", PriceFormatter.formatVersion("1.2.0"));
        // A lowercase v is replaced by V, not doubled.
        assertEquals("V1.2.0", PriceFormatter.formatVersion("v1.2.0"));
        assertTrue(PriceFormatter.isEmpty("  "));
    }

    /**
     * Writes that many zero bytes, so the file length equals bytes.
     */
    private static void write(File file, int bytes) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
    }
}
