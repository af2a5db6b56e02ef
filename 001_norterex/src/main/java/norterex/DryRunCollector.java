/*
 * Listener for `git clean --dry-run` that collects the paths Git reports while passing every line
 * on unchanged.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class DryRunCollector extends LineOutputListener
{
  final List removed = new ArrayList();

  protected DryRunCollector(ProcessOutputListener targetListener)
  {
    super(targetListener);
  }

  @Override
  public void processLine(@NotNull String line)
  {
    // Only lines with this prefix are collected, with the prefix stripped, so "Would remove
    // build/" gives "build/".
    if (line.startsWith("Would remove "))
      removed.add(line.substring("Would remove ".length()));
    super.processLine(line);
  }
}
