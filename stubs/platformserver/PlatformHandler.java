package platformserver;

/**
 * One URL of the head office's server stand-in: POST /DataPlatform/&lt;Name&gt; is answered by the
 * class platformserver.&lt;Name&gt; implementing this (see PlatformServer for the contract).
 */
public interface PlatformHandler {

	/**
	 * @param body the request's body as posted (header lines, a blank line, the base64 carrier)
	 * @param server the running server: its database manager, config and settings
	 * @return the answer's body, sent with HTTP 200; throw to answer HTTP 500
	 */
	String handle(String body, PlatformServer server) throws Exception;
}
