/*
 * Supplies release details from one eagerly created instance: a fixed build date and version, plus
 * build number, build time and default version loaded from a build resource, and optional commit
 * ids read from property resources. License expiry is measured from the build date using the
 * license's month count, while a separate expiry date from the build time applies only to trial
 * builds, which isTrial never reports.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReleaseInfo implements ReleaseSource {
  private static final ReleaseInfo instance = new ReleaseInfo();

  public static ReleaseInfo getInstance() {
    return instance;
  }

  private final Date expiryDate;
  private final Date buildDate;
  private final int buildNumber;
  private final Date buildTime;
  private final String defaultVersion;

  private ReleaseInfo() {
    try {
      // A fixed literal parsed with an explicit pattern and locale, so the result does not depend
      // on the default locale.
      buildDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2023-11-30");
    } catch (ParseException e) {
      // should not happen
      throw new UnknownTypeException(e);
    }

    BuildInfo buildInfo = BuildFiles.load("/deepgit/build");
    this.buildNumber = buildInfo.getBuildNumber();
    this.buildTime = buildInfo.getBuildTime();
    this.defaultVersion = buildInfo.getDefaultVersion();
    // Trial builds would expire 60 days after the build time; isTrial returns false, so expiryDate
    // is null.
    if (isTrial()) {
      this.expiryDate = new Date(this.buildTime.getTime() + TimeUnit.DAYS.toMillis(60));
    } else

    {
      this.expiryDate = null;
    }
  }

  @Override
  @NotNull
  public String getReleaseId() {
    return "miratra.deepgit.release-" + getVersion();
  }

  @Override
  public Date getBuildTime() {
    return buildTime;
  }

  @Override
  public int getBuildNumber() {
    return buildNumber;
  }

  @Override
  @Nullable
  public String getBuildCommitId() {
    StringBuilder builder = new StringBuilder();

    String productId = readBuildProperty("deepgit.commit", "id");
    // Ids of 8 characters or fewer, including the missing-resource marker, yield no commit id;
    // longer ids are cut to their first 8 characters.
    if (productId == null || productId.length() <= 8) {
      return null;
    }
    builder.append(productId.substring(0, 8));

    String pluginId = readBuildProperty("sgk.commit", "id");
    // The second id is optional and is appended after a hyphen, cut to at most 8 characters.
    if (pluginId != null) {
      builder.append("-").append(pluginId.substring(0, Math.min(8, pluginId.length())));
    }

    return builder.toString();
  }

  @Override
  @NotNull
  public String getDisplayedVersion() {
    // A preference can override the displayed version; without it, the default version from the
    // build resource is shown.
    String version = Preferences.getString("displayedVersion", defaultVersion);
    return version;
  }

  @Override
  @NotNull
  public String getVersion() {
    return "4.5";
  }

  @Override
  public boolean isTrial() {
    return false;
  }

  @Override
  @NotNull
  public Date getBuildDate() {
    // Returns a copy, so callers cannot change the stored date.
    return new Date(buildDate.getTime());
  }

  @Override
  @NotNull
  public String getDefaultVersion() {
    return defaultVersion;
  }

  @Override
  public boolean isOlderThanYear() {
    // Counts 365 days from the loaded build time, not from the fixed build date.
    return DateRules.isOlderThan(buildTime, 365);
  }

  @Override
  @NotNull
  public String getDownloadUrl() {
    return "https://www.vendor.example/deepgit/download/";
  }

  @Override
  public boolean isExpired(@NotNull LicenseLevel license) {
    return isExpired(computeExpiry(license));
  }

  public Date getExpiryDate() {
    return this.expiryDate;
  }

  private Date computeExpiry(@NotNull LicenseLevel license) {
    int monthCount = license.getExpiryMonths();
    // Months are taken as 30 days each: a 12-month license expires 360 days after the build date.
    Date date = new Date(buildDate.getTime() + TimeUnit.DAYS.toMillis(monthCount * 30));
    return date;
  }

  private static boolean isExpired(Date date) {
    return new Date().after(date);
  }

  /**
   * Returns "?" when the resource is missing or unreadable, an empty string when the property is
   * absent, and the trimmed value otherwise.
   */
  private static String readBuildProperty(String name, String property) {
    try {
      URL resource = Resources.find(ReleaseInfo.class, "/deepgit/" + name);
      if (resource == null) {
        return "?";
      }

      Properties newProps = new Properties();
      try (InputStream inputStream = resource.openStream()) {
        newProps.load(inputStream);
      }

      String value = newProps.getProperty(property);

      return value != null ? value.trim() : "";
    } catch (IOException e) {
      return "?";
    }
  }

}
