// Stand-in for the Google Play billing helper: there is no store here, so nothing is ever paid.
package helpers;

/** An owned item. */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
