/*
 * Read access to a titled list of lines, each with a kind, text, and optional data, annotations
 * and children.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnnotatedLines {
	@NotNull
	String getTitle();

	int getLineCount();

	LineKind getKind(int line);

	String getLine(int line);

	@Nullable
	Object getData(int line);

	@Nullable
	Style[] getAnnotations(int line);

	@Nullable
	List getChildren(int line);
}
