/*
 * Runs BrUtils under Robolectric and checks money parsing and formatting, conversion between
 * yyyyMMdd and dd/MM/yyyy, zero padding and the trial-day count. The trial cases build their start
 * dates from today's clock, so they hold whatever day the tests run.
 */
package app.format;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrUtilsTest {

    private final BrUtils utils = new BrUtils();

    /**
     * The date a given number of days before today, as yyyyMMdd; a negative number gives a future
     * date.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    @Test
    public void moneyIsReadAsCentsAndWrittenInTheChosenCurrency() {
        assertEquals(1234.56, utils.parseMoney("R$ 1.234,56"), 0.0001);
        assertEquals(0.0, utils.parseMoney("abc"), 0.0);
        utils.setCurrencyLocale("pt_BR");
        // setCurrencyLocale changes the static currencyFormat, and some Java locale data puts a
        // no-break space after "R$", so that space is turned into a plain one before comparing.
        assertEquals("R$ 1.234,56", BrUtils.currencyFormat.format(1234.56).replace('\u00a0', ' '));
    }

    @Test
    public void datesTurnBetweenStoredAndShownForms() {
        assertEquals("15/12/2026", utils.isoToBrDate("20261215"));
        assertEquals("20261215", utils.brToIsoDate("15/12/2026"));
        assertEquals("", utils.isoToBrDate(null));
        assertEquals("0007", utils.padLeft("7", 4));
    }

    @Test
    public void trialLeavesSevenDaysCountedFromItsStart() {
        // From the expected values: 7 days are left on the start day and 7 − 3 = 4 after three
        // days; eight days later, a start in the future and an unparsable date all give 0.
        assertEquals("7", utils.remainingDays(daysAgo(0)));
        assertEquals("4", utils.remainingDays(daysAgo(3)));
        assertEquals("0", utils.remainingDays(daysAgo(8)));
        assertEquals("0", utils.remainingDays(daysAgo(-2)));
        assertEquals("0", utils.remainingDays("garbage"));
    }
}
