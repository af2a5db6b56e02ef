package norterex;

/** A licence's update period: the releases built within that many months are covered. */
public interface LicenseLevel {

    /**
     * For example, 12 covers the releases built within 12 months.
     */
    int getExpiryMonths();
}
