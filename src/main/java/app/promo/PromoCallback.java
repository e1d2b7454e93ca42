/*
 * Declares a single callback that receives the PromoApp the user selected.
 */
package app.promo;

public interface PromoCallback {
    void onAppSelected(PromoApp item);
}
