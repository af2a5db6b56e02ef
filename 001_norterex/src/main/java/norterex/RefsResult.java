package norterex;

import java.util.Map;
import java.util.Set;

/**
 * Result of ls-remote command.
 */
public interface RefsResult {

	/**
	 * Only refs that carry an object ID; symbolic refs such as HEAD come from getSymbolicRefs.
	 */
	Set getRefNames();

	Map getRefs();

	Map getSymbolicRefs();

}
