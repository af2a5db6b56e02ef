package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

@QPropDescS(
    key = "executable.locale",
    desc = "The value of LC_MESSAGES for Git; `-` sets it empty. When unset, Git talks English (`C`, or `en_US.UTF-8` for a UTF-8 message locale)."
)
final class LocaleSetting extends StringProperty {

    /** null when unset. */
    @Override
    public String getValue() {
        // An empty value counts as unset, which is why "-" is how LC_MESSAGES is set empty.
        return LineSplitter.emptyToNull(super.getValue());
    }
}
