/*
 * Wraps an evaluation license so callers can only read its issue date, through getDate.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public final class LicenseCertificate
{
	private final EvaluationLicense certificate;

	LicenseCertificate(@NotNull EvaluationLicense certificate)
	{
		this.certificate = certificate;
	}

	@NotNull
	public Date getDate()
	{
		return certificate.getIssuedAt();
	}
}
