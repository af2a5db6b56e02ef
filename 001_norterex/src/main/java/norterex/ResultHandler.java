package norterex;

import org.jetbrains.annotations.NotNull;

/** Receives the licence server's answer to an evaluation request (on the callback executor). */
public interface ResultHandler {

    void onSuccess(@NotNull EvaluationLicense evaluation);

    /**
     * The title and message of the failure are meant for the user.
     */
    void onFailure(@NotNull String title, @NotNull String message);
}
