/*
 * Keep-alive loop for a thread of its own. Whoever starts it must interrupt that thread when
 * hashing ends, because otherwise only a failed ping stops it.
 */
package unnamed;

import com.zalrodor.daemonsync.BackgroundReceiveService;

import java.io.IOException;

public final class HashingRunnable implements Runnable {

	final BackgroundReceiveService service;

	public HashingRunnable(BackgroundReceiveService service)
	{
		this.service = service;
	}

	/**
	 * Pings the server every second while the received file is hashed, so the connection does not
	 * time out. Ends when interrupted or when a ping cannot be written.
	 */
	@Override
	public final void run()
	{
		try {
			while (!Thread.currentThread().isInterrupted()) {
				service.KeepServerConnectionAlive();
				// An interrupt during the sleep throws, and the empty catch below ends the loop
				// quietly.
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
