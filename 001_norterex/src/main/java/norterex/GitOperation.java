package norterex;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for running Git with correct context.
 */
public class GitOperation
{
  /**
   * Shared by all subclasses for logging Git operations.
   */
  protected static final Logger log = LoggerFactory.getLogger("norterex.operation.cgit");

  private final Path repoPath;
  private final CommandTask  context;

  protected GitOperation(@NotNull Path repoPath, @NotNull CommandTask context)
  {
    this.repoPath = repoPath;
    this.context = context;
  }

  protected final CommandTask getContext()
  {
    return context;
  }

  protected final String getVersion() throws GitProcessException, GitNotFoundException
  {
    return context.getVersion();
  }

  /**
   * Runs Git, failing for any non-zero exit code.
   */
  protected final void execute(GitArgs args, @NotNull ProcessOutputListener listener) throws CommandException
  {
    // No extra exit codes are allowed, so any non-zero exit throws.
    execute(args, listener, false);
  }

  /**
   * Like {@link #execute(GitArgs, ProcessOutputListener)}, with the ability to ignore the output.
   */
  protected final void execute(GitArgs args, @NotNull ProcessOutputListener listener, boolean ignoreOutput) throws CommandException
  {
    execute(args, listener, null, null, null, ignoreOutput);
  }

  /**
   * Runs Git with a progress reporter.
   */
  protected final void execute(GitArgs args, @NotNull ProcessOutputListener listener, @Nullable ProgressHandler progress) throws CommandException
  {
    execute(args, listener, null, null, progress, false);
  }

  /**
   * Like {@link #execute(GitArgs, ProcessOutputListener, ProgressHandler)}, with execution options and a cancellation
   * token.
   */
  protected final void execute(GitArgs args, @NotNull ProcessOutputListener listener, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken,
      @Nullable ProgressHandler progress) throws CommandException
  {
    execute(args, listener, options, cancelToken, progress, false, false);
  }

  /**
   * Like {@link #execute(GitArgs, ProcessOutputListener, ProgressHandler)}, with the ability to ignore the output.
   */
  protected final void execute(GitArgs args, @NotNull ProcessOutputListener listener, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken,
      @Nullable ProgressHandler progress, boolean ignoreOutput) throws CommandException
  {
    execute(args, listener, options, cancelToken, progress, false, ignoreOutput);
  }

  /**
   * Like {@link #execute(GitArgs, ProcessOutputListener, ProgressHandler)} but for a command run with execution options
   * and a cancellation token.
   */
  protected final void execute(GitArgs args, @NotNull OutputHandler run, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken) throws CommandException
  {
    // An empty array means only exit code 0 passes checkExitCode.
    execute(args, run, options, new int[0], cancelToken, false);
  }

  /**
   * Like {@link #execute(GitArgs, CommandRun, ExecutionOptions, CancelToken)} but specifying whether the output should be
   * ignored.
   */
  protected final void execute(GitArgs args, @NotNull OutputHandler run, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken, boolean ignoreOutput) throws CommandException
  {
    execute(args, run, options, new int[0], cancelToken, ignoreOutput);
  }

  /**
   * Like {@link #execute(GitArgs, ProcessOutputListener)}, but also accepting the given exit codes, unless Git reported
   * that it was aborting.
   */
  protected final int execute(GitArgs args, @NotNull ProcessOutputListener listener, int... allowedExitCodes) throws CommandException
  {
    OutputHandler run = new OutputHandler(listener, null, true);
    // Returns the raw exit code without checking it, so the allowed codes can be tested first.
    int exitCode = execute(args, null, run, ExecutionOptions.defaults(), null, false);
    // An allowed code is accepted only when Git wrote error output. Without error output, even an
    // allowed code falls through and throws below.
    if (exitCode != 0 && IntStream.of(allowedExitCodes).anyMatch(code -> code == exitCode) && run.hasErrorOutput())
    {
      String lastErrorLine = run.getLastErrorLine();
      // The comparison ignores case, so "Aborting" also counts; Git's abort message turns an
      // allowed code into a failure.
      if (lastErrorLine != null && lastErrorLine.toLowerCase().endsWith("aborting"))
        throw run.toException(args.getCommandLine(), exitCode);
      // Clears the recorded errors before the accepted code is returned.
      run.resetErrors();
      return exitCode;
    }
    // Reached for exit 0, for codes not in allowedExitCodes, or for allowed codes without error
    // output; only 0 passes here.
    return checkExitCode(args.getCommandLine(), run, new int[0], exitCode);
  }

  /**
   * Like {@link #execute(GitArgs, CommandRun, ExecutionOptions, CancelToken)}, but allowing exit codes in addition to zero.
   */
  protected final int execute(GitArgs args, @NotNull OutputHandler run, @Nullable ExecutionOptions options, int[] additionalExitCodes, @Nullable CancelToken cancelToken)
      throws CommandException
  {
    return execute(args, null, run, options, additionalExitCodes, cancelToken, false);
  }

  /**
   * Like {@link #execute(GitArgs, CommandRun, ExecutionOptions, int[], CancelToken)} but specifying whether the output should
   * be ignored.
   */
  protected final int execute(GitArgs args, @NotNull OutputHandler run, @Nullable ExecutionOptions options, int[] additionalExitCodes, @Nullable CancelToken cancelToken,
      boolean ignoreOutput) throws CommandException
  {
    return execute(args, null, run, options, additionalExitCodes, cancelToken, ignoreOutput);
  }

  /**
   * Like {@link #execute(GitArgs, CommandRun, ExecutionOptions, int[], CancelToken)} but with a process callback.
   */
  protected final int execute(GitArgs args, @Nullable Consumer processCallback, @NotNull OutputHandler run, @Nullable ExecutionOptions options,
      int[] additionalExitCodes, @Nullable CancelToken cancelToken) throws CommandException
  {
    return execute(args, processCallback, run, options, additionalExitCodes, cancelToken, false);
  }

  /**
   * Like {@link #execute(GitArgs, CommandRun, ExecutionOptions, int[], CancelToken)} but specifying whether the output should
   * be ignored.
   */
  protected final int execute(GitArgs args, @Nullable Consumer processCallback, @NotNull OutputHandler run, @Nullable ExecutionOptions options,
      int[] additionalExitCodes, @Nullable CancelToken cancelToken, boolean ignoreOutput) throws CommandException
  {
    // The code is checked only after the process has finished.
    int exitCode = execute(args, processCallback, ListenerWrapper.wrap(run), options, cancelToken, ignoreOutput);
    return checkExitCode(args.getCommandLine(), run, additionalExitCodes, exitCode);
  }

  /**
   * Unlike the overloads that take an OutputHandler, this and the following int-returning variants
   * do not check the exit code; the caller must.
   */
  protected final int execute(GitArgs args, ProcessOutputListener listener, @Nullable CancelToken cancelToken)
  {
    ListenerStreams streams = new ListenerStreams(listener);
    return execute(args, null, streams, cancelToken, null, listener);
  }

  protected final int execute(GitArgs args, ProcessStreams streams, @Nullable CancelToken cancelToken, CommandLogger logger)
  {
    return execute(args, null, streams, cancelToken, null, logger);
  }

  protected final int execute(GitArgs args, ProcessStreams streams, @Nullable CancelToken cancelToken, @Nullable ExecutionOptions options, CommandLogger logger)
  {
    return execute(args, null, streams, cancelToken, options, logger);
  }

  int execute(GitArgs args, @Nullable Consumer processCallback, ProcessStreams streams, @Nullable CancelToken cancelToken, @Nullable ExecutionOptions options, CommandLogger logger)
  {
    return execute(args, processCallback, streams, cancelToken, options, logger, false);
  }

  protected final int execute(GitArgs args, @Nullable Consumer processCallback, ProcessOutputListener listener, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken)
  {
    ListenerStreams streams = new ListenerStreams(listener);
    return execute(args, processCallback, streams, cancelToken, options, listener);
  }

  int checkExitCode(String cmdline, @NotNull OutputHandler run, int[] allowedExitCodes, int exitCode) throws CommandException
  {
    // Arrays.binarySearch requires allowedExitCodes sorted ascending; an unsorted array can reject
    // a listed code. With an empty array, every non-zero code throws.
    if (exitCode != 0 && Arrays.binarySearch(allowedExitCodes, exitCode) < 0)
      throw run.toException(cmdline, exitCode);
    return exitCode;
  }

  /**
   * Actual implementation for {@link #execute(GitArgs, ProcessOutputListener, ProgressHandler)} etc.
   */
  private int execute(GitArgs args, @Nullable Consumer processCalback, ProcessOutputListener listener, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken,
      boolean ignoreOutput)
  {
    // The listener serves both as the stream sink and as the command logger.
    ListenerStreams streams = new ListenerStreams(listener);
    return execute(args, processCalback, streams, cancelToken, options, listener, ignoreOutput);
  }

  private int execute(GitArgs args, @Nullable Consumer processCalback, ProcessStreams streams, @Nullable CancelToken cancelToken, @Nullable ExecutionOptions options,
      CommandLogger logger, boolean ignoreOutput)
  {
    // Every execute overload ends here; the process runs against repoPath.
    return context.run(args, repoPath, processCalback, streams.stdout(), streams.stderr(), streams.stdin(), options, cancelToken, logger, ignoreOutput);
  }

  private void execute(GitArgs args, @NotNull ProcessOutputListener listener, @Nullable ExecutionOptions options, @Nullable CancelToken cancelToken,
      @Nullable ProgressHandler progress, boolean allowExitCode1, boolean ignoreOutput) throws CommandException
  {
    // allowExitCode1 only configures the handler; the array passed on is empty, so checkExitCode
    // still accepts only 0.
    execute(args, new OutputHandler(listener, progress, allowExitCode1), options, cancelToken, ignoreOutput);
  }
}
