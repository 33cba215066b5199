package app.com.casa.callbacks;

/**
 * Callbacks for applications that are interested in
 * knowing if the price has changed.
 *
 */
public interface PriceChangeCallbacks {

    /**
     * Callback Trigger.
     *
     * @param priceChange Whether the prices has changed.
     */
    public void priceChange(final boolean priceChange);

}
