/*
 * Callback that receives a newly generated access token string.
 */
package norterex;

public interface TokenListener {
	void onTokenChanged(String token);
}
