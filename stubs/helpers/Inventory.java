// Stand-in for the Google Play billing helper: there is no store here, so nothing is ever paid.
package helpers;

import java.util.HashMap;
import java.util.Map;

/** The items the user owns. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
