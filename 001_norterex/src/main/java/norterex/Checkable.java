/*
 * Reports one checked flag; createCheckoutConsumer passes one into CheckoutAction.
 */
package norterex;

public interface Checkable {
    boolean isChecked();
}
