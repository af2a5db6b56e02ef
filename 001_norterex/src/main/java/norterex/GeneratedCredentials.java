package norterex;

/** Credentials a {@link CredentialsGenerator} made for a repository URL. */
public interface GeneratedCredentials extends AuthCredentials {
}
