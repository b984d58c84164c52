/*
 * Holds one offer's data as plain mutable fields that callers fill through setters and read back
 * through getters, with no validation or conversion. Values such as the currency amount,
 * conversion time and tracking address stay strings exactly as given. Each setter simply
 * overwrites its field, so callers decide both the order of calls and the format of the values.
 */
package app.model;

/**
 * Final class with final methods, so nothing can subclass it or change accessor behaviour. No
 * constructor is declared, so the default one leaves every String field null until it is set.
 */
public final class Offer2 {

    private String id;

    private String name;

    private String description;

    private String currency;

    /**
     * Kept as text rather than a number, so no parsing, rounding or range check happens here; a
     * value like "1.50" comes back unchanged from getCurrencyValue.
     */
    private String currencyValue;

    private String image;

    private String categoryId;

    private String categoryString;

    /**
     * Primitive int, so it starts at 0 rather than null and cannot express an unknown count.
     */
    private int completedTimes;

    private String paymentRequiredId;

    private String paymentRequiredString;

    private String conversionPoint;

    private String conversionTime;

    private String trackingUrl;

    public final void setId(String id) {
        this.id = id;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getCurrency() {
        return currency;
    }

    public final void setCurrency(String currency) {
        this.currency = currency;
    }

    public final String getCurrencyValue() {
        return currencyValue;
    }

    public final void setCurrencyValue(String currencyValue) {
        this.currencyValue = currencyValue;
    }

    public final String getImage() {
        return image;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final String getCategoryString() {
        return categoryString;
    }

    public final void setCategoryString(String categoryString) {
        this.categoryString = categoryString;
    }

    public final void setCompletedTimes(int completedTimes) {
        this.completedTimes = completedTimes;
    }

    public final void setPaymentRequiredId(String paymentRequiredId) {
        this.paymentRequiredId = paymentRequiredId;
    }

    public final void setPaymentRequiredString(String paymentRequiredString) {
        this.paymentRequiredString = paymentRequiredString;
    }

    public final void setConversionPoint(String conversionPoint) {
        this.conversionPoint = conversionPoint;
    }

    public final String getConversionTime() {
        return conversionTime;
    }

    public final void setConversionTime(String conversionTime) {
        this.conversionTime = conversionTime;
    }

    public final String getTrackingUrl() {
        return trackingUrl;
    }

    public final void setTrackingUrl(String trackingUrl) {
        this.trackingUrl = trackingUrl;
    }
}
