/*
 * Test host helper: a JUnit rule that starts the local book server (once per JVM) before a test.
 */
package bookserver;

import org.junit.rules.ExternalResource;

public class BookServerRule extends ExternalResource {

	private BookServer server;

	@Override
	protected void before() {
		server = BookServer.start();
	}

	public BookServer server() {
		return server;
	}
}
