package norterex;

import org.jetbrains.annotations.NotNull;

/** Adds the program's state (open repositories, recent errors) to a support request. */
public interface SupportInfoProvider {

    /**
     * SupportRequest appends this last in the mail body, after the system details.
     */
    @NotNull
    String getSupportInfo();
}
