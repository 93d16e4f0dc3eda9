/*
 * Helpers for Brazilian-style data: ASCII-folding text, converting dates between compact yyyyMMdd
 * strings and dd/MM/yyyy, validating CPF and CNPJ check digits, parsing money, zero-padding,
 * scaling bitmaps and fetching HTTP bodies. Many later methods are plain aliases that delegate to
 * one core method, such as today to currentDateCompact. The one shared state is the static
 * currencyFormat, which setCurrencyLocale replaces for every instance. remainingDays chains
 * padLeft, isoToBrDate, parseBrDate and daysBetween. The date helpers read the device clock
 * through Calendar or Date in the default time zone, so results change with the day they run.
 */
package app.format;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.InputMismatchException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class BrUtils {

    /**
     * Static, so it is shared by all instances; built with the default locale at class load and
     * replaced by setCurrencyLocale.
     */
    public static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();

    /**
     * Each replaceAll runs over the whole string in turn; accented vowels, ñ and Ñ become plain
     * ASCII, and quotes, brackets and the punctuation below are deleted outright rather than
     * turned into spaces.
     */
    public static String stripAccents(String s) {
        s = s.replaceAll("[ÂÀÁÄÃ]", "A");
        s = s.replaceAll("[âãàáä]", "a");
        s = s.replaceAll("[ÊÈÉË]","E");
        s = s.replaceAll("[êèéë]","e");
        s = s.replaceAll("[ÎÍÌÏ]","I");
        s = s.replaceAll("[îíìï]","i");
        s = s.replaceAll("[ÔÕÒÓÖ]","O");
        s = s.replaceAll("[ôõòóö]","o");
        s = s.replaceAll("[ÛÙÚÜ]","U");
        s = s.replaceAll("[ûúùü]","u");
        s = s.replaceAll("[ýÿ]","y");
        s = s.replaceAll("Ý", "Y");
        s = s.replaceAll("ñ", "n");
        s = s.replaceAll("Ñ", "N");
        s = s.replaceAll("[\"]", "");
        s = s.replaceAll("[<>(){}]","");
        // The Java literal yields the regex class [\\.,()|/], which deletes backslash, dot, comma,
        // parentheses, pipe and slash.
        s = s.replaceAll("[\\\\.,()|/]","");
        // Replace spaces and characters outside the Latin-1 range with a single space
        s = s.replaceAll("[^!-ÿ]{1}[^ -ÿ]{0,}[^!-ÿ]{1}|[^!-ÿ]{1}"," ");
        return s;
    }

    /**
     * Both dates are truncated to local midnight before subtracting, so only the calendar day
     * counts: d1 = 10th 23:00 and d2 = 9th 01:00 give 1, not 0.
     */
    public static int daysBetween(Date d1, Date d2){

        // c2 holds d1 and c1 holds d2, so the result is d1 minus d2 and is negative when d1 is the
        // earlier date.
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d1);
        c2.set(Calendar.MILLISECOND, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.HOUR_OF_DAY, 0);

        Calendar c1 = Calendar.getInstance();
        c1.setTime(d2);
        c1.set(Calendar.MILLISECOND, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.HOUR_OF_DAY, 0);

        long millDiff = c2.getTimeInMillis() - c1.getTimeInMillis();
        // Integer division truncates toward zero, so the whole-day count is what remains after
        // dropping any leftover milliseconds.
        return (int) (millDiff / (24 * 60 * 60 * 1000));

    }

    public static String weekdayOf(String brDate) {

        Locale locale = new Locale("pt", "BR");
        GregorianCalendar calendar = new GregorianCalendar();
        String weekdayStr;

        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32/01 rolls
            // into the next month instead of failing.
            calendar.setTime(new SimpleDateFormat("dd/MM/yyyy", locale).parse(brDate));
            weekdayStr = new SimpleDateFormat("EEE", locale).format(calendar.getTime()).toUpperCase();
        } catch (ParseException e) {
            e.printStackTrace();
            // Only a ParseException lands here; callers get the fixed marker "---" instead of a
            // weekday.
            weekdayStr = "---";
        }

        return weekdayStr;
    }

    /**
     * Expects exactly 11 digit characters with no dots or dash, so a formatted value of length 14
     * fails the length check.
     */
    public static boolean isValidCpf(String cpfStr) {

        // Repeated-digit strings pass the mod-11 arithmetic, so they are rejected up front; a null
        // argument throws NullPointerException from equals.
        if (cpfStr.equals("00000000000") ||
                cpfStr.equals("11111111111") ||
                cpfStr.equals("22222222222") ||
                cpfStr.equals("33333333333") ||
                cpfStr.equals("44444444444") ||
                cpfStr.equals("55555555555") ||
                cpfStr.equals("66666666666") ||
                cpfStr.equals("77777777777") ||
                cpfStr.equals("88888888888") ||
                cpfStr.equals("99999999999") ||
                (cpfStr.length() != 11))
            return false;

        char dig10;
        char dig11;
        int sm;
        int i, r, num, peso;

        try{
            // first check digit: weights 10..2 over the first 9 digits
            sm = 0;
            peso = 10;
            for (i=0; i<9; i++) {
                // Subtracting 48, the code of '0', turns a digit character into its value.
                num = (int)(cpfStr.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            // r lies in 1..11, and 10 or 11 map to '0'; for nine base digits whose weighted sum is
            // 162, 162 % 11 = 8 and r = 3, so the tenth digit must be '3'.
            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)) {
                dig10 = '0';
            } else {
                dig10 = (char)(r + 48);
            }

            // second check digit: weights 11..2 over the first 10 digits
            sm = 0;
            peso = 11;
            // The second pass includes the first check digit at weight 2, so both digits must be
            // right for the final comparison to hold.
            for (i=0; i<10; i++) {
                num = (int)(cpfStr.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso - 1;
            }

            r = 11 - (sm % 11);
            if ((r == 10) || (r == 11)) {
                dig11 = '0';
            } else {
                dig11 = (char)(r + 48);
            }

            return (dig10 == cpfStr.charAt(9)) && (dig11 == cpfStr.charAt(10));

        }
        catch (InputMismatchException erro) {
            return(false);
        }
    }

    /**
     * Fits the longer side to max while keeping the aspect ratio; bitmaps already within max are
     * passed through createScaledBitmap at their own size.
     */
    public Bitmap scaleBitmap(Bitmap srcBitmap, int max) {
        Bitmap dstBitmap = null;
        try {
            int width = srcBitmap.getWidth();
            int height = srcBitmap.getHeight();
            // The >= sends squares here: 2000x2000 with max 500 gives 500x500.
            if (width >= height && width > max) {
                double ratio = (double) width/(double) height;
                // Example: 4000x3000 with max 1000 gives ratio 1.333 and height (int)(1000 /
                // 1.333) = 750; a very thin source can truncate to 0, which makes
                // createScaledBitmap throw and the catch return null.
                height = (int) ((double) max / ratio);
                width = max;
                dstBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
            } else if (height >= width && height > max) {
                double ratio = (double) height/(double) width;
                width = (int) ((double) max / ratio);
                height = max;
                dstBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
            } else {
                dstBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);
            }
        } catch(Exception e) {
            dstBitmap = null;
        }
        return dstBitmap;
    }

    public String isoToBrDate(String isoDate) {
        String brDate = "";
        try {
            // "20240315" becomes "15/03/2024"; substring(6) keeps everything after the month, and
            // input shorter than 6 characters or null falls into the catch and yields "".
            brDate = isoDate.substring(6) + "/" + isoDate.substring(4,6) + "/" + isoDate.substring(0,4);
        } catch(Exception e) {
            brDate = "";
        }
        return brDate;
    }

    public Date parseBrDate(String brDate) throws ParseException {
        // Null or empty input yields null rather than an exception, so callers must check for
        // null.
        if (brDate == null || brDate.equals("")) {
            return null;
        }
        try {
            SimpleDateFormat parcer = new SimpleDateFormat("dd/MM/yyyy");
            return parcer.parse(brDate);
        } catch(ParseException e) {
            throw e;
        }
    }

    public String brToIsoDate(String brDate) {
        String isoDate = "";
        try {
            // The inverse of isoToBrDate: "15/03/2024" gives "2024" + "03" + "15" = "20240315";
            // input shorter than 5 characters or null yields "".
            isoDate = brDate.substring(6) + brDate.substring(3,5) + brDate.substring(0,2);
        } catch(Exception e) {
            isoDate = "";
        }
        return isoDate;
    }

    /**
     * All non-digits are stripped and the last two digits are taken as cents: "R$ 1.234,56"
     * becomes "123456" and then 1234.56; a minus sign is stripped too.
     */
    public double parseMoney(String number) {
        double moneyValue = 0.0;
        try {
            number = number.replaceAll("[^\\d]", "");
            // A string with no digits becomes "" and parseDouble throws NumberFormatException,
            // leaving 0.0; a null argument throws NullPointerException from replaceAll, which the
            // catch does not handle.
            moneyValue = Double.parseDouble(number);
            moneyValue = moneyValue / 100;
        } catch (NumberFormatException e) {
            // doNothing
        }
        return moneyValue;
    }

    public String spaces(Integer tot) {
        // Zero is returned early because the pattern built below would then be "%-0s", which has
        // no valid width; a null tot throws on unboxing.
        if (tot == 0) {
            return "";
        }
        return String.format("%-" + tot.toString() + "s", "");
    }

    // Days left of a 7-day window starting at the given yyyyMMdd date
    public String remainingDays(String expInstallment) {

        String remainDaysStr = "0";

        try {

            GregorianCalendar calendar = new GregorianCalendar();

            // MONTH is 0-based, hence the +1 when building today's yyyyMMdd string below.
            int day   = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year  = calendar.get(Calendar.YEAR);

            String todayStr = "";
            todayStr = padLeft(Integer.toString(year), 4);
            todayStr += padLeft(Integer.toString(month+1), 2);
            todayStr += padLeft(Integer.toString(day), 2);
            // Two 8-digit yyyyMMdd numbers compare in the same order as the dates they encode, so
            // numeric comparison stands in for date comparison.
            Double todayDbl = Double.parseDouble(todayStr);

            Double expInstDbl = Double.parseDouble(expInstallment);

            // The window has not started yet, so nothing counts down.
            if (todayDbl < expInstDbl) {
                return "0";
            }

            todayStr = isoToBrDate(todayStr);
            expInstallment = isoToBrDate(expInstallment);

            // daysBetween(today, start) is the days elapsed since the start: start 20240310 and
            // today 20240312 give 7 - 2 = 5, the start day itself gives 7, and day 7 onward gives
            // 0.
            int remainDays = 7 - daysBetween(parseBrDate(todayStr), parseBrDate(expInstallment));

            if (remainDays <= 0) {
                remainDaysStr = "0";
            } else {
                remainDaysStr = Integer.toString(remainDays);
            }

        } catch (Exception e) {
            remainDaysStr = "0";
        }

        return remainDaysStr;

    }

    /**
     * Prepends zeros up to length n: ("7", 2) gives "07"; a string already n or longer is returned
     * unchanged.
     */
    public String padLeft(String s, Integer n) {
        Integer dif = n - s.length();
        if (dif < 0) {
            return s;
        }
        for(Integer p=1; p <= dif; p++) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Issues a GET, reads the body as UTF-8, parses it as one JSON object and returns null on any
     * failure; the HTTP status is not checked, so any body that parses is returned.
     */
    public JSONObject fetchJson(String httpURL) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(httpURL);
            HttpResponse response = httpclient.execute(httpget);

            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;

            // readLine drops line terminators, so lines are joined with nothing between them; JSON
            // parsing does not depend on those breaks.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();

            String jsonStr = sb.toString();
            JSONObject jObj = new JSONObject(jsonStr);
            return jObj;
        }  catch (Exception e) {
            // doNothing
        }
        return null;
    }

    /**
     * Same read loop as fetchJson but returns the raw text, or "" on any failure; multi-line
     * bodies come back with their line breaks removed, so "a\nb" reads as "ab".
     */
    public String fetchText(String httpURL) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(httpURL);
            HttpResponse response = httpclient.execute(httpget);

            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();

            return sb.toString();
        }  catch (Exception e) {
            // doNothing
        }
        return "";
    }

    public String currentYearMonth() {
        Calendar cal = Calendar.getInstance();
        // The int year is concatenated with the padded month, giving e.g. "202403" for March 2024.
        return cal.get(Calendar.YEAR) + padLeft(Integer.toString(cal.get(Calendar.MONTH)+1), 2);
    }

    public String currentDateCompact() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.YEAR) + padLeft(Integer.toString(cal.get(Calendar.MONTH)+1), 2)
                + padLeft(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)), 2);
    }

    public String currentTime() {
        Date agora = new Date();
        // HH is the 24-hour clock, so 2:05 pm reads "14:05".
        SimpleDateFormat sdfData = new SimpleDateFormat("HH:mm");
        String horaAtual = sdfData.format(agora);
        return horaAtual;
    }

    public int currentMonthIndex() {
        Calendar cal = Calendar.getInstance();
        // 0-based: January is 0, unlike currentMonthNumber.
        return cal.get(Calendar.MONTH);
    }

    public int currentMonthNumber() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH)+1;
    }

    public String yesterdayCompact() {
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls over month and year, so on 1 January 2024 this yields "20231231".
        cal.add(Calendar.DATE, -1);
        return cal.get(Calendar.YEAR) + padLeft(Integer.toString(cal.get(Calendar.MONTH)+1), 2)
                + padLeft(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)), 2);
    }

    public String thirtyDaysAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -30);
        return cal.get(Calendar.YEAR) + padLeft(Integer.toString(cal.get(Calendar.MONTH)+1), 2)
                + padLeft(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)), 2);
    }

    public String sevenDaysAgo() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        return cal.get(Calendar.YEAR) + padLeft(Integer.toString(cal.get(Calendar.MONTH)+1), 2)
                + padLeft(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)), 2);
    }

    public String previousMonth() {
        Calendar cal = Calendar.getInstance();
        // Stepping back from 31 March lands on the last day of February, so the year and month
        // come out right regardless of the day.
        cal.add(Calendar.MONTH, -1);
        return cal.get(Calendar.YEAR) + padLeft(Integer.toString(cal.get(Calendar.MONTH)+1), 2);
    }

    /**
     * lastMonth is a 1-based month of the current year; the result is that month's length as two
     * digits, e.g. 2 in 2024 gives "29".
     */
    public String lastDayOfMonth(int lastMonth) {
        Date myDate = new Date();
        Calendar myCal = Calendar.getInstance();
        myCal.setTime(myDate);
        int year = myCal.get(Calendar.YEAR);
        // Moving to day 1 before changing the month keeps a day such as the 31st from overflowing
        // into the following month; a month outside 1..12 rolls into a neighbouring year, so 13
        // gives January's "31".
        myCal.set(Calendar.DAY_OF_MONTH, 1);
        myCal.set(Calendar.MONTH, lastMonth-1);
        myCal.set(Calendar.YEAR, year);
        return padLeft(Integer.toString(myCal.getActualMaximum(Calendar.DAY_OF_MONTH)), 2);
    }

    /**
     * Expects exactly 14 digit characters; the structure matches isValidCpf but the weights cycle
     * 2..9 from right to left.
     */
    public boolean isValidCnpj(String cnpjStr) {

        if (cnpjStr.equals("00000000000000") ||
                cnpjStr.equals("11111111111111") ||
                cnpjStr.equals("22222222222222") ||
                cnpjStr.equals("33333333333333") ||
                cnpjStr.equals("44444444444444") ||
                cnpjStr.equals("55555555555555") ||
                cnpjStr.equals("66666666666666") ||
                cnpjStr.equals("77777777777777") ||
                cnpjStr.equals("88888888888888") ||
                cnpjStr.equals("99999999999999") ||
                (cnpjStr.length() != 14))
            return false;

        char dig13;
        char dig14;
        int sm;
        int i, r, num, peso;

        try{
            // first check digit: weights 2..9 cycling, right to left over the first 12 digits
            sm = 0;
            peso = 2;
            for (i=11; i>=0; i--) {
                num = (int)(cnpjStr.charAt(i) - 48);
                sm = sm + (num * peso);
                peso = peso + 1;

                // After weight 9 the cycle restarts at 2, so the fifth digit from the right of the
                // base gets weight 2 again.
                if (peso == 10) {
                    peso = 2;
                }

            }

            // Here r is the plain remainder: 0 or 1 gives '0', else 11 - r; a weighted sum of 102
            // gives r = 3 and check digit '8'.
            r = sm % 11;

            if ((r == 0) || (r == 1)) {
                dig13 = '0';
            } else {
                dig13 = (char)((11-r) + 48);
            }

            // second check digit: same weights over the first 13 digits
            sm = 0;
            peso = 2;
            // Starts one position further right so the first check digit is included at weight 2.
            for (i = 12; i >= 0; i--) {
                num = (int) (cnpjStr.charAt(i)- 48);
                sm = sm + (num * peso);
                peso = peso + 1;

                if (peso == 10) {
                    peso = 2;
                }
            }

            r = sm % 11;

            if ((r == 0) || (r == 1)) {
                dig14 = '0';
            } else {
                dig14 = (char) ((11 - r) + 48);
            }

            return (dig13 == cnpjStr.charAt(12)) && (dig14 == cnpjStr.charAt(13));

        }
        catch (InputMismatchException erro) {
            return(false);
        }
    }

    /**
     * Integer compared with int literals unboxes, so values are compared, not references; anything
     * outside 1..12 gives "" and null throws NullPointerException.
     */
    public String monthNameLong(Integer aMonth) {
        String m = "";
        if (aMonth == 1) {
            m = "Janeiro";
        }
        if (aMonth == 2) {
            m = "Fevereiro";
        }
        if (aMonth == 3) {
            m = "Março";
        }
        if (aMonth == 4) {
            m = "Abril";
        }
        if (aMonth == 5) {
            m = "Maio";
        }
        if (aMonth == 6) {
            m = "Junho";
        }
        if (aMonth == 7) {
            m = "Julho";
        }
        if (aMonth == 8) {
            m = "Agosto";
        }
        if (aMonth == 9) {
            m = "Setembro";
        }
        if (aMonth == 10) {
            m = "Outubro";
        }
        if (aMonth == 11) {
            m = "Novembro";
        }
        if (aMonth == 12) {
            m = "Dezembro";
        }
        return m;
    }

    /**
     * Same lookup as monthNameLong with three-letter Portuguese abbreviations.
     */
    public String monthNameShort(Integer aMonth) {
        String m = "";
        if (aMonth == 1) {
            m = "Jan";
        }
        if (aMonth == 2) {
            m = "Fev";
        }
        if (aMonth == 3) {
            m = "Mar";
        }
        if (aMonth == 4) {
            m = "Abr";
        }
        if (aMonth == 5) {
            m = "Mai";
        }
        if (aMonth == 6) {
            m = "Jun";
        }
        if (aMonth == 7) {
            m = "Jul";
        }
        if (aMonth == 8) {
            m = "Ago";
        }
        if (aMonth == 9) {
            m = "Set";
        }
        if (aMonth == 10) {
            m = "Out";
        }
        if (aMonth == 11) {
            m = "Nov";
        }
        if (aMonth == 12) {
            m = "Dez";
        }
        return m;
    }

    /**
     * Expects "language_COUNTRY" such as "pt_BR"; "" restores the default locale, and a value
     * without an underscore throws ArrayIndexOutOfBoundsException when reading index 1.
     */
    public void setCurrencyLocale(String locale) {
        if (locale.equals("")) {
            currencyFormat = NumberFormat.getCurrencyInstance();
        } else {
            String[] localeArray = locale.split("_");
            currencyFormat = NumberFormat.getCurrencyInstance( new Locale( localeArray[0], localeArray[1] ));
        }
    }

    /**
     * Compact yyyyMMdd for the current day.
     */
    public String today() {
        return currentDateCompact();
    }

    public String yesterday() {
        return yesterdayCompact();
    }

    /**
     * 1-based number of the current month, as lastDayOfMonth takes it.
     */
    public int currentMonth() {
        return currentMonthNumber();
    }

    /**
     * 1-based number of the previous month, so December in January.
     */
    public int lastMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        return cal.get(Calendar.MONTH)+1;
    }

    /**
     * The yyyyMM prefix of the current month, same as currentYearMonth.
     */
    public String currentMonthPrefix() {
        return currentYearMonth();
    }

    public String lastYearMonth() {
        return previousMonth();
    }

    public String previousYearMonth() {
        return previousMonth();
    }

    public String lastMonthPrefix() {
        return previousMonth();
    }

    /**
     * Returns an unpadded int, unlike lastDayOfMonth, which returns a two-digit string.
     */
    public int currentMonthLastDay() {
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Moves to the 1st, steps back one month and reports that month's length: in March 2024 this
     * gives 29.
     */
    public int lastMonthLastDay() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, -1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Two-digit day string: 5 gives "05".
     */
    public String dayToString(int day) {
        return padLeft(Integer.toString(day), 2);
    }

    /**
     * Alias of isoToBrDate, so short input yields "".
     */
    public String toDisplayDate(String isoDate) {
        return isoToBrDate(isoDate);
    }

    public String formatDate(String isoDate) {
        return isoToBrDate(isoDate);
    }

    /**
     * Alias of brToIsoDate, mapping dd/MM/yyyy to yyyyMMdd.
     */
    public String toDbDate(String brDate) {
        return brToIsoDate(brDate);
    }

    public Date parseDate(String brDate) throws ParseException {
        return parseBrDate(brDate);
    }

    /**
     * Alias of parseMoney, so the last two digits are read as cents.
     */
    public double parseValue(String number) {
        return parseMoney(number);
    }

    /**
     * padZeros and zeroPad both delegate to padLeft unchanged.
     */
    public String padZeros(String s, int n) {
        return padLeft(s, n);
    }

    public String zeroPad(String s, int n) {
        return padLeft(s, n);
    }

}
