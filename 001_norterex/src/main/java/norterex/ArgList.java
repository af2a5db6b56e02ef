package norterex;

import org.jetbrains.annotations.NotNull;

/** The arguments of a command line, in order. */
public interface ArgList {

    /**
     * The number of arguments; get takes indexes from 0 to one below this.
     */
    int size();

    @NotNull
    String get(int index);
}
