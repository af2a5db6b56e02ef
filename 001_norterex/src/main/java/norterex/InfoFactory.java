package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InfoFactory {

    @Nullable
    BlameLine createInfo(@NotNull ObjectId hash);
}
