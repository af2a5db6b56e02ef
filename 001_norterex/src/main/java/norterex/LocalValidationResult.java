/*
 * Carries the outcome of checking a chain against local authorities, with an optional reason
 * message when untrusted.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class LocalValidationResult {

    final boolean trusted;
    final String reason;

    public LocalValidationResult(boolean trusted, @Nullable String reason) {
        this.trusted = trusted;
        this.reason = reason;
    }

}
