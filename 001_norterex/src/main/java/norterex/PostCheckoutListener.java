/*
 * Callback run after CheckoutAction's checkout, with the checkout target and repository context;
 * its possibly null return becomes the operation result.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface PostCheckoutListener {
    @Nullable
    OperationResult postCheckout(MergeSource target, TrailerContext repo);
}
