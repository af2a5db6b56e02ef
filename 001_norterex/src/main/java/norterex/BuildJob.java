/*
 * Immutable record of one CI build run: job id, build number, job name, ref, optional commit,
 * status, optional finish time and a web link. Values are stored exactly as passed, and jobId is
 * exposed only through toString.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildJob {
  private final long jobId;
  private final long number;
  @NotNull
  private final String jobName;
  private final RefName ref;
  @Nullable
  private final ObjectId commit;
  private final BuildStatus status;
  private final Date finished;
  @NotNull
  private final String webUrl;

  public BuildJob(long jobId, long number, @NotNull String jobName, @NotNull RefName ref, @Nullable ObjectId commit, @NotNull BuildStatus status, @Nullable Date finished, @NotNull String webUrl) {
    this.jobId = jobId;
    this.number = number;
    this.jobName = jobName;
    this.ref = ref;
    this.commit = commit;
    this.status = status;
    this.finished = finished;
    this.webUrl = webUrl;
  }

  @Override
  public String toString() {
    // Produces semicolon-separated key=value pairs, for example
    // "id=7;job=deploy;number=12;status=success;...", and a null commit or finish time prints as
    // "null".
    return "id=" + this.jobId + ";job=" + this.jobName + ";number=" + this.number + ";status=" + this.status + ";ref=" + this.ref + ";commit=" + this.commit + ";finished=" + this.finished + ";webUrl=" + this.webUrl;
  }

  @NotNull
  public String getJobName() {
    return this.jobName;
  }

  public long getNumber() {
    return this.number;
  }

  @NotNull
  public RefName getRef() {
    return this.ref;
  }

  @Nullable
  public ObjectId getCommit() {
    return this.commit;
  }

  @NotNull
  public BuildStatus getStatus() {
    return this.status;
  }

  @Nullable
  public Date getFinished() {
    return this.finished;
  }

  @NotNull
  public String getWebUrl() {
    return this.webUrl;
  }
}
