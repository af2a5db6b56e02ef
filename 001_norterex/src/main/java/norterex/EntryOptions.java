package norterex;

/** How a secret is stored: nothing follows once it is stored. */
public final class EntryOptions implements Completion {

    /**
     * Does nothing: once the secret is stored, nothing further is to be done.
     */
    @Override
    public void complete() {
    }
}
