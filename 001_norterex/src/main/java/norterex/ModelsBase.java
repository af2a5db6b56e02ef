package norterex;

/** The models that the windows of a repository share (see {@link RepositoryModels}). */
public interface ModelsBase {
}
