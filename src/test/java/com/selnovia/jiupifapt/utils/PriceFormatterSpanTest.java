/*
 * Checks that formatPrice returns styled text: the amount gets two decimals behind a yuan sign,
 * and three TextAppearanceSpans cover the sign, the whole yuan and the cents. Text that is not a
 * price comes back unchanged.
 */
package com.selnovia.jiupifapt.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.selnovia.jiupifapt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application keeps the app's own Application class out of this test while Robolectric
 * still supplies the styles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PriceFormatterSpanTest {

    @Test
    public void priceHasSmallSignAndCentsAroundBigYuan() {
        CharSequence price = PriceFormatter.formatPrice(RuntimeEnvironment.getApplication(), "12.5",
                R.style.tv_money_list_small, R.style.tv_money_list_big);
        assertEquals("¥12.50", price.toString());
        Spanned spanned = (Spanned) price;
        TextAppearanceSpan[] spans = spanned.getSpans(0, price.length(), TextAppearanceSpan.class);
        // Example: "12.5" becomes "¥12.50", with spans over ¥ at 0..1, 12 at 1..3 and .50 at 3..6,
        // read back in that order.
        assertEquals(3, spans.length);
        assertEquals("¥", price.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals("12", price.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());
        assertEquals(".50", price.subSequence(spanned.getSpanStart(spans[2]), spanned.getSpanEnd(spans[2])).toString());
    }

    @Test
    public void textThatIsNoPriceIsShownAsItIs() {
        assertEquals("面议", PriceFormatter.formatPrice(RuntimeEnvironment.getApplication(), "面议",
                R.style.tv_money_list_small, R.style.tv_money_list_big).toString());
    }
}
