/*
 * Decides which license applies by reading the stored license file, falling back to a server
 * license found by storage or to an evaluation file, and recording the result as the current
 * license. An on-premise server URL, taken from preferences or from a ".url" file next to the
 * license file, takes priority in getLicenseStatus. Fetched licenses are resolved, written with
 * rotating backups, and the URL they came from is remembered. Call initialize before anything that
 * fetches or parses evaluations, and createLicenseServer before refresh, plans, apply or scheduled
 * checks. Scheduled tasks run on the given executors and read and update the same current-license
 * fields.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ActivationManager
{
	// Schedule initial check 1min after startup:
	private static final long initialDelay = Preferences.getInt("debug.activationManager.activation.initialDelay", 0, 60, 60) * 1000L;
	// Schedule subsequent checks (on success) every 24h:
	private static final long periodicDelay = Preferences.getInt("debug.activationManager.activation.periodicDelay", 0, 24 * 60 * 60, 24 * 60 * 60) * 1000L;
	// Schedule subsequent checks (on error) every 5min:
	private static final long errorDelay = Preferences.getInt("debug.activationManager.activation.errorDelay", 0, 5 * 60, 5 * 60) * 1000L;
	// Don't allow multiple attempts to fetch the same activation file within 24h:
	private static final long fetchDelay = Preferences.getInt("debug.activationManager.activation.fetchDelay", 0, 24 * 60 * 60, 24 * 60 * 60) * 1000L;
	// Check the on-premise server every 24h
	private static final long onPremiseDelay = Preferences.getInt("debug.activationManager.onPremiseLicense.delay", 0, 24 * 60 * 60, 24 * 60 * 60) * 1000L;

	/**
	 * Passed unchanged to every OnPremiseLicenseRequest this class creates.
	 */
	@NotNull
	private final Map properties;

	/**
	 * Null until initialize runs; readEvaluationLicense depends on it.
	 */
	private EvaluationParser evaluationParser;
	@NotNull
	private Supplier emailSupplier;

	/**
	 * Shared singleton; its licenses are returned by getLicenses and handed to each request.
	 */
	final LicenseStore store;
	private final String email;
	private final LicenseStorage storage;
	private final Environment environment;
	private ProxySettings productInfo;
	private SecretProvider settingsProvider;
	private FetchContext fetchContext;
	private final RequestCache requestCache;

	/**
	 * Set by initialize and handed to the license server and fetcher.
	 */
	LicenseSession session;
	private LicenseServer licenseServer;
	/**
	 * Changed only through setCurrentLicense; stays null until a license or evaluation resolves.
	 */
	private License currentLicense;
	@Nullable
	private LicenseFile licenseFile;
	@Nullable
	LicenseCertificate certificate;
	private FeatureSet feature;
	private LicenseState state;

	/**
	 * The default email supplier reads the Git email; initialize replaces it.
	 */
	public ActivationManager(@NotNull String email, @NotNull LicenseStorage storage, @NotNull Environment environment, @NotNull Map properties)
	{
		this.email = email;
		this.storage = storage;
		this.environment = environment;
		this.properties = properties;
		this.emailSupplier = () -> AppInfo.getGitEmail();
		this.store = LicenseStore.getInstance();
		this.requestCache = RequestCache.getInstance();
	}

	public final void initialize(Supplier emailSupplier, @NotNull LicenseSession session,
			@NotNull ProxySettings productInfo, @NotNull SecretProvider settingsProvider)
	{
		this.emailSupplier = emailSupplier;
		this.session = session;
		this.productInfo = productInfo;
		this.settingsProvider = settingsProvider;
		// The transport built here is shared by the evaluation parser and every activation and
		// on-premise request.
		this.fetchContext = new Transport(productInfo, settingsProvider);
		// Must follow the fetchContext assignment, because the parser receives that context.
		this.evaluationParser = EvaluationParser.create(email, environment.getVersion(), environment.getInstallationId(),
			store, requestCache, emailSupplier, fetchContext);
	}

	@NotNull
	protected FetchContext getFetchContext()
	{
		return fetchContext;
	}

	public final void createLicenseServer(@NotNull Executor callbackExecutor)
	{
		String url;
		// A "licenseServerUrl" preference overrides the default URL derived from the application
		// name.
		url = Preferences.getString("licenseServerUrl", LicenseServer.getDefaultUrl(AppInfo.getName()));
		licenseServer = new LicenseServer(url, storage, session, productInfo, callbackExecutor, settingsProvider);
	}

	@Nullable
	public final String getLicenseText()
	{
		// Server licenses are excluded, so null is returned when the stored license carries a
		// server id.
		LicenseFile licenseFile = findLicenseFile(true);
		return licenseFile != null ? storage.toText(licenseFile) : null;
	}

	public final boolean hasValidLicense()
	{
		// Null before any evaluation has resolved a license.
		if (currentLicense == null)
			return false;

		LicenseStatus status = storage.getStatus(currentLicense);

		// Not-yet-valid and running evaluations count as usable along with VALID.
		return status == LicenseStatus.VALID || status == LicenseStatus.NOT_YET_VALID || status == LicenseStatus.EVALUATION;
	}

	@NotNull
	public final LicenseStatus getLicenseStatus()
	{
		// Any on-premise result other than VALID is logged and followed by local evaluation, so a
		// server outage still leaves the local or evaluation license usable.
		String opLicenseServer = readLicenseUrl();

		if (opLicenseServer != null)
		{
			LicenseStatus status = (LicenseStatus) fetchOnPremiseLicense(opLicenseServer).status;

			if (status == LicenseStatus.VALID)
				return status;

			getLogger().warn("Failed to fetch on-premise license (code=" + status.getCode() + ")");
		}

		return evaluateLicense();
	}

	@NotNull
	public final FetchResult fetchOnPremiseLicense(@NotNull String licenseLocation)
	{
		// Without an email address the method returns ERROR before any request is built.
		String emailAddress = (String) emailSupplier.get();
		if (LineSplitter.isEmpty(emailAddress))
		{
			return new FetchResult(LicenseStatus.ERROR,
				"Missing Git email address.",
				"Your Git email address needs to be configured before requesting licenses from the on-premise server."
			);
		}

		try
		{
			OnPremiseLicenseRequest request;

			// The request receives the constructor's email, while fetchLicense below receives the
			// supplier's address.
			request = OnPremiseLicenseRequest.create(licenseLocation, email, environment.getVersion(), environment.getBuildId(),
					environment.getInstallationId(), store, requestCache, storage, fetchContext, properties);

			LicenseFile newLicenseFile;
			newLicenseFile = request.fetchLicense(emailAddress);

			// storeLicense throws LicenseException for a non-valid file; that lands in the second
			// catch and becomes an ERROR result.
			LicenseStatus status = storeLicense(newLicenseFile, licenseLocation);
			Date validTill = newLicenseFile.getLicense().getValidUntil();
			getLogger().info("On-premise licenses updated; valid until " +
                    (validTill != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(validTill) : "<null>"));

			return new FetchResult(status, "", "");
		}
		catch (LicenseAccessDeniedException e)
		{
			getLogger().error(e.getMessage());
			return new FetchResult(LicenseStatus.ERROR,
				"Failed to fetch license file.",
				"The server has rejected access. This usually indicates that you are not (yet) allowed to use " + AppInfo.getName() + ".");
		}
		catch (LicenseRequestException | LicenseException e)
		{
			getLogger().error(e.getMessage());
			return new FetchResult(LicenseStatus.ERROR,
				"Failed to fetch license file.",
				"Please verify that the specified URL is correct or contact your administrator."
			);
		}
	}

	public void checkLicense(@NotNull String locationOrPath) throws LicenseRequestException
	{
		OnPremiseLicenseRequest request;
		// Only checks the location; nothing is stored and failures propagate to the caller.
		request = OnPremiseLicenseRequest.create(locationOrPath, email, environment.getVersion(), environment.getVersion(),
				environment.getInstallationId(), store, requestCache, storage, fetchContext, properties);
		request.check();
	}

	public boolean isOnPremiseConfigured()
	{
		return getOpLicenseServerUrl() != null;
	}

	@NotNull public final LicenseStatus evaluateLicense()
	{
		LicenseFile licenseFile = null;

		try
		{
			// A read or format failure leaves licenseFile null, so server-license and evaluation
			// fallbacks are still tried.
			licenseFile = storage.readLicense(new FileInput(storage.getLicenseFilePath()));
		}
		catch (IOException | LicenseFormatException e)
		{
			// Unreadable or invalid license file
		}

		return resolveLicenseStatus(licenseFile);
	}

	@NotNull public final LicenseStatus evaluateLicenseFile(@NotNull LicenseFile licenseFile) throws LicenseException
	{
		// No URL is passed, so a successful store deletes any remembered on-premise ".url" file.
		return storeLicense(licenseFile, null);
	}

	@NotNull
	public LicenseStatus refreshLicense()
	{
		LicenseFile localLicenseFile = findLicenseFile(false);
		// Without a local license file there is nothing to refresh and the server is not
		// contacted.
		if (localLicenseFile == null)
			return LicenseStatus.MISSING;

		// The callback stores each file the server returns; an invalid file is only logged,
		// leaving the existing license in place.
		licenseServer.refresh(
          	(newLicenseFile) ->
			{
				try {
					evaluateLicenseFile(newLicenseFile);
				} catch (LicenseException e) {
					getLogger().error(e.title);
				}
			},
          	localLicenseFile);
		// Evaluate now for the sake of a correct return value:
		return evaluateLicense();
	}

	protected void setCurrentLicense(@NotNull License license, @Nullable LicenseFile licenseFile, @Nullable EvaluationLicense evaluation)
	{
		// Once set, the license type is not changed during runtime.
		if (currentLicense != null && currentLicense.getType() != license.getType())
			return;

		// All three fields change together; a type mismatch above leaves every one unchanged.
		currentLicense = license;
		this.licenseFile = licenseFile;
		this.certificate = evaluation != null ? new LicenseCertificate(evaluation) : null;
	}

	@Nullable
	public final LicenseFile findLicenseFile(boolean excludeServerLicenses)
	{
		// The primary path is tried first, the fallback path only when it yields nothing.
		LicenseFile license = storage.loadLicense(storage.getLicenseFilePath());

		if (license == null)
			license = storage.loadLicense(storage.getFallbackLicenseFilePath());

		if (license == null)
			return null;

		// A non-null server id marks a license obtained from a license server.
		if (excludeServerLicenses && license.getLicense().getServerId() != null)
			return null;

		return license;
	}

	@Nullable
	public final Path getLicensePath()
	{
		return storage.getLicensePath();
	}

	@NotNull
	public final FeatureSet getFeature()
	{
		return feature;
	}

	public final void setFeature(@NotNull FeatureSet feature)
	{
		this.feature = feature;
	}

	@NotNull
	protected final License getCurrentLicense()
	{
		return currentLicense;
	}

	@Nullable
	protected final LicenseFile getLicenseFile()
	{
		return licenseFile;
	}

	@Deprecated
	public final LicenseSession getSession()
	{
		return session;
	}

	public LicenseView createLicenseView()
	{
		// Built from the current license, which may still be null.
		return new LicenseView(this, currentLicense);
	}

	public final void applyLicenseFile(@NotNull LicenseFile professionalOrUltimateLicense) throws LicenseException
	{
		// Throws if the file does not resolve to VALID; nothing is written in that case.
		evaluateLicenseFile(professionalOrUltimateLicense);

		// A current license has been set, so the license file is usable.
		if (currentLicense != null)
			return;

		// Otherwise the stored license must at least evaluate as valid or not yet valid.
		LicenseStatus status = evaluateLicense();
		if (status != LicenseStatus.VALID && status != LicenseStatus.NOT_YET_VALID)
		{
			throw new LicenseException("The license file seems to be invalid.",
				"Please exit " + AppInfo.getName() + " and retry. If that fails, please contact the support at " + AppInfo.getSupportContact() + ".");
		}
	}

	public final void writeEvaluationLicense(@NotNull EvaluationLicense evaluationLicense) throws LicenseException
	{
		// Overwrites any earlier evaluation file in the storage directory.
		Path evaluationFile = getEvaluationPath();

		try (OutputStream out = Files.newOutputStream(evaluationFile))
		{
			IoUtil.copy(new ByteArrayInputStream(evaluationLicense.getBytes()), out);
		}
		catch (IOException e)
		{
			String dir = PathFormat.format(evaluationFile.getParent());
			throw new LicenseException("Failed to write the evaluation file.",
				"Maybe you don't have the necessary permissions to write to '" + dir + "'?");
		}

		// Delete the license file if it exists but is empty.
		try
		{
			Path licensePath = storage.getLicenseFilePath();
			if (Files.isRegularFile(licensePath) && Files.size(licensePath) == 0)
				Files.deleteIfExists(licensePath);
		}
		catch (IOException e)
		{
			getLogger().warn("Failed to delete license file: " + e.getMessage());
		}

		// Evaluate and check that the written file is recognized as an evaluation license.
		if (evaluateLicense() != LicenseStatus.EVALUATION)
			throw new LicenseException("The received evaluation license seems to be invalid.",
				"Please exit " + AppInfo.getName() + " and retry. If that fails, please contact the support at " + AppInfo.getSupportContact() + ".");
	}

	@NotNull
	public final LicensePlan createPlan(@Nullable LicenseStatus status)
	{
		// For null, ERROR or EXPIRED no local license file is consulted and the server plans from
		// null.
		LicenseFile licenseFile = status != null && status != LicenseStatus.ERROR && status != LicenseStatus.EXPIRED ?
			findLicenseFile(false) : null;
		return licenseServer.createPlan(licenseFile);
	}

	@NotNull
	public final LicenseState getState()
	{
		return state;
	}

	public final void setState(@NotNull LicenseState state)
	{
		this.state = state;
	}

	public final void applyLicense(@NotNull LicenseApplication applyData, @NotNull ResultHandler handler)
	{
		licenseServer.apply(evaluationParser, applyData, handler);
	}

	public final void scheduleCheck(NotificationHub eventListener)
	{
		// The fetch runs once on the license server's executor, and only for professional
		// licenses.
		if (createLicenseView().getType() == LicenseType.professional)
		{
			// Only for professional licenses:
			LicenseFetcher licenseFetcher = new LicenseFetcher(eventListener, session, licenseServer, this);
			licenseServer.getExecutor().execute(() -> licenseFetcher.fetch());
		}
	}

	@Nullable
	public final LicenseCertificate getCertificate()
	{
		return certificate;
	}

	public void scheduleActivation(@NotNull Executor callbackExecutor)
	{
		// The first run comes after initialDelay; a null result ends the cycle, true waits
		// periodicDelay, false retries after errorDelay, e.g. a failed request is retried five
		// minutes later with the defaults.
		Scheduler.schedule(
			initialDelay,
			(Consumer<Scheduler>) scheduler ->
				callbackExecutor.execute(() -> {
					// fetchDelay stops a new request while the stored activation is younger than
					// 24 hours by default.
					Boolean success = performActivation((String) emailSupplier.get(), fetchDelay);
					if (success == null)
						return;

					scheduler.setDelay(success ? periodicDelay : errorDelay);
					scheduler.reschedule();
				}));
	}

	public void scheduleOnPremiseCheck(@NotNull Executor callbackExecutor, @NotNull NotificationHub eventListener)
	{
		// The URL is checked once here; without one nothing is scheduled at all.
		if (readLicenseUrl() == null)
			return;

		Scheduler.scheduleRepeating(onPremiseDelay, () -> callbackExecutor.execute(() -> {
			// triggers license check
			getLicenseStatus();

			// Only company licenses get the outdated-certificate warning.
			if (!currentLicense.isCompanyLicense())
				return;

			Date issuedAt;
			try
			{
				// An unparsable IssuedAt suppresses the warning; a missing one skips the age test
				// below.
				issuedAt = currentLicense.getProperties().getDate("IssuedAt", true);
			}
			catch (LicenseFormatException e)
			{
				return;
			}

			// The default minimum age is 30 days: a license issued 10 days ago returns here, one
			// issued 45 days ago goes on to the warning.
			int minAge = Preferences.getInt("license.onPremise.issueAtWarning", 0, 100, 30);
			if (issuedAt != null && ChronoUnit.DAYS.between(issuedAt.toInstant(), new Date().toInstant()) < minAge)
				return;

			Date expiration = currentLicense.getValidUntil();
			// The notification shows this date, so without one there is nothing to display.
			if (expiration == null)
				return;

			new ExpiringLicenseNotification(this, "on-premise-license-outdated", null, "Your license certificate is outdated.",
				Severity.WARNING, null, true, eventListener, expiration).show();
		}));
	}

	@NotNull
	public List getLicenses()
	{
		return store.getLicenses();
	}

	@NotNull public final RequestCache getRequestCache()
	{
		return requestCache;
	}

	@NotNull
	private LicenseStatus storeLicense(@NotNull LicenseFile newLicenseFile, @Nullable String opLicenseServer) throws LicenseException
	{
		// Resolving happens before anything is written and may already set the current license;
		// resolveLicenseStatus reports not-yet-valid as VALID, so both are written.
		Path licenseFile = storage.getLicenseFilePath();
		LicenseStatus status = resolveLicenseStatus(newLicenseFile);

		if (status == LicenseStatus.VALID)
		{
			try
			{
				if (Files.exists(licenseFile))
				{
					String suffix = new SimpleDateFormat("yyMMdd-HHmmss").format(new Date());
					String prefix = "license-replaced-";
					// The temp file only reserves a unique "license-replaced-<timestamp>-..."
					// name; it is deleted so the move can take that name.
					Path savedFile = IoUtil.createTempFile(prefix + suffix + "-", null, licenseFile.getParent());
					PathUtil.delete(savedFile);
					IoUtil.move(licenseFile, savedFile);

					// keep up to three backup licenses
					List backups = new ArrayList();
					// Backups are recognised purely by the file name prefix in the license
					// directory.
					for (Path p : Files.list(licenseFile.getParent()).toList())
					{
						if (p.getFileName().toString().startsWith(prefix))
							backups.add(p);
					}
					// Sorted newest first by modification time, so removeLast drops the oldest;
					// with five backups the two oldest are deleted.
					backups.sort((Comparator<Path>) (a, b) -> -Long.compare(PathUtil.getLastModified(a), PathUtil.getLastModified(b)));
					while (backups.size() > 3)
					{
						savedFile = (Path) backups.removeLast();
						PathUtil.delete(savedFile);
					}
				}

				// Write the new license file
				try (OutputStream out = Files.newOutputStream(licenseFile))
				{
					IoUtil.copy(new ByteArrayInputStream(newLicenseFile.getBytes()), out);
				}

				// Remember the URL we got the license file from (if any)
				Path licenseUrlPath = getLicenseUrlPath();

				// The URL file exists only for licenses from an on-premise server; deleting it
				// otherwise stops readLicenseUrl from using a stale server.
				if (opLicenseServer != null)
					Files.writeString(licenseUrlPath, opLicenseServer);
				else
					Files.deleteIfExists(licenseUrlPath);
			}
			catch (IOException e)
			{
				// By this point the previous license file may already have been moved to a backup.
				getLogger().error("Failed to write license file " + licenseFile, e);
				String dir = PathFormat.format(licenseFile.getParent());
				throw new LicenseException("Failed to write the license file.",
                    "Maybe you don't have the necessary permissions to write to '" + dir + "'?");
			}
		}
		else
		{
			throw new LicenseException("License file is not valid.", "The specified/retrieved license file is not valid.");
		}

		return status;
	}

	@NotNull
	private LicenseStatus resolveLicenseStatus(@Nullable LicenseFile licenseFile)
	{
		// Trace: a server license that is not VALID, or any BLOCKED license, is returned unchanged
		// without fallbacks; a missing, INVALID or NO_LONGER_VALID file tries a server license
		// from storage; VALID or NOT_YET_VALID becomes current and reports VALID; otherwise the
		// evaluation file decides.
		LicenseStatus status = licenseFile != null ? storage.getStatus(licenseFile.getLicense()) : null;
        if (licenseFile != null && licenseFile.getLicense().getServerId() != null && status != LicenseStatus.VALID)
			return status;
		else if (status == LicenseStatus.BLOCKED)
			return status;

		if (licenseFile == null || status == LicenseStatus.INVALID || status == LicenseStatus.NO_LONGER_VALID)
		{
			// Try to find a valid server license as fallback
			Pair licenseFile_status = storage.findServerLicense(null);
			if (licenseFile_status != null)
			{
				licenseFile = (LicenseFile) licenseFile_status.first;
				status = (LicenseStatus) licenseFile_status.second;
			}
		}

		if (licenseFile != null && (status == LicenseStatus.VALID || status == LicenseStatus.NOT_YET_VALID))
		{
			// Valid or not yet valid
			setCurrentLicense(licenseFile.getLicense(), licenseFile, null);
			return LicenseStatus.VALID;
		}

		EvaluationLicense evaluation = readEvaluationLicense();
		if (evaluation == null)
			return LicenseStatus.MISSING;

		long nowMillis = System.currentTimeMillis();
		// Evaluations run for seven days from issue; one issued eight days ago yields EXPIRED.
		long expiresAtMillis = evaluation.getIssuedAt().getTime() + 7 * 24 * 60 * 60 * 1000L;
		if (nowMillis > expiresAtMillis)
			return LicenseStatus.EXPIRED;

		// The deadline is three days past expiry, i.e. ten days after the issue date.
		EvaluationDeadline.set(expiresAtMillis + 3 * 24 * 60 * 60 * 1000L);

		// The synthetic evaluation license spans from issue time to the seven-day expiry and
		// carries no license file.
		setCurrentLicense(storage.createEvaluationLicense(evaluation.getIssuedAt(), new Date(expiresAtMillis)), null, evaluation);
		return LicenseStatus.EVALUATION;
	}

	@Nullable final String readLicenseUrl()
	{
		// The preference wins over the file; a missing file silently means no on-premise server,
		// and the file's content is returned as stored.
		String licenseServerUrl = getOpLicenseServerUrl();
		if (licenseServerUrl != null)
			return licenseServerUrl;

		try
		{
			return Files.readString(getLicenseUrlPath());
		}
		catch (NoSuchFileException e)
		{
			return null;
		}
		catch (IOException e)
		{
			getLogger().error(e.getMessage(), e);
			return null;
		}
	}

    private Path getLicenseUrlPath() {
        // E.g. a license file named "license" maps to "license.url" in the same directory.
        return storage.getLicenseFilePath().getParent().resolve(storage.getLicenseFilePath().getFileName().toString() + ".url");
    }

	@Nullable
	private Boolean performActivation(@Nullable String emailAddress, long delay)
	{
		if (licenseFile == null)
			// No activation without a license file
			return null;

		if (licenseFile.getLicense().isCompanyLicense())
			// No activation for company licenses
			return null;

		ActivationRequest request;
		// Built on every run, even when the stored activation turns out to be fresh enough.
		request = ActivationRequest.create(email, environment.getVersion(), environment.getInstallationId(), store, requestCache, fetchContext);

		Path activationFile = getActivationPath();
		boolean lastSuccess = false;

		try
		{
			Activation activation = request.readActivation(activationFile);
			Date now = new Date();
			// lastSuccess records whether a still-valid activation exists, even if a refetch
			// follows.
			lastSuccess = activation != null && activation.getValidUntil().after(now);
			// Don't fetch again if the stored activation is younger than the given delay:
			boolean noRetry = activation != null && activation.getCreatedAt().getTime() > now.getTime() - delay;
			if (lastSuccess && noRetry)
				return true;
		}
		catch (LicenseRequestException e)
		{
			// Activation file is invalid or outdated:
			getLogger().warn(e.getMessage());
		}

		try
		{
			// A fetched activation overwrites the file; on failure the earlier validity is
			// returned, so a still-valid activation keeps the periodic rather than the error
			// delay.
			Files.write(activationFile, request.requestActivation(emailAddress, licenseFile).getBytes());
			return Boolean.TRUE;
		}
		catch (LicenseRequestException | IOException e)
		{
			getLogger().warn(e.getMessage());
			return lastSuccess;
		}
	}

	@Nullable
	private EvaluationLicense readEvaluationLicense()
	{
		try
		{
			Path path = getEvaluationPath();
			// The file is read and parsed in one step; a missing file is a quiet null, other
			// failures are logged.
			return evaluationParser.parse(Files.readAllBytes(path));
		}
		catch (NoSuchFileException e)
		{
			return null;
		}
		catch (IOException | LicenseRequestException e)
		{
			getLogger().warn(e.getMessage());
			return null;
		}
	}

	@NotNull
	private Path getEvaluationPath()
	{
		// Evaluation and activation files sit beside each other in the storage directory under
		// fixed names.
		Path path = storage.getDirectory().resolve("evaluation");
		return path;
	}

	@NotNull
	private Path getActivationPath()
	{
		Path path = storage.getDirectory().resolve("activation");
		return path;
	}

	@Nullable
	private static String getOpLicenseServerUrl()
	{
		// Without this preference no on-premise server is configured, unless a ".url" file exists.
		return Preferences.getString("opLicenseServer.url", (String) null);
	}

	private static Logger getLogger()
	{
		// The logger is looked up by name on every call.
		return LoggerFactory.getLogger("sc.license.activationManager");
	}
}
