package app.format;

/**
 * Plain holder for five strings; every field starts null.
 */
public class FiveStringHolder {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
    public String fifthValue;
}
