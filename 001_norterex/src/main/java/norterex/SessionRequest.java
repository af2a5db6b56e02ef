package norterex;

/** What a session on a repository is opened for (the caller's job), given to {@link ContextBase#openSession}. */
public interface SessionRequest {
}
