package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryHolder {
	@NotNull
	RepositoryContext2 getRepository();
}
