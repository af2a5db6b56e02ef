/*
 * Receives the token and account list from the token dialog.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface TokenCallback
{
  void onTokenGenerated( @NotNull String token, @NotNull List accounts );
}
