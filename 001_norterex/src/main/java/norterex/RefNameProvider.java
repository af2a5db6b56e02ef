/*
 * Adapts a RefSpec to NameSource by returning the refspec's name on each call, with no caching.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RefNameProvider implements NameSource {

    @NotNull
    private final RefSpec ref;

    public RefNameProvider(@NotNull RefSpec ref) {
        this.ref = ref;
    }

    @Override
    public String getName() {
        return ref.getName();
    }
}
