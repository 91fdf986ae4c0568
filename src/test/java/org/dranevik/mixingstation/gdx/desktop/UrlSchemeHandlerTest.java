package org.dranevik.mixingstation.gdx.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UrlSchemeHandlerTest
{
	// Longer than 200 bytes, so a short receive buffer would cut it off
	private static final String URL = "mixingstation://open?layout=" + "a".repeat(300);

	/** A receiver stopped by a test before lets go of its port only once its thread has left receive. */
	@BeforeEach
	void awaitFreePort() throws Exception
	{
		// This waits up to 100 × 20 ms = 2 s. If the port is still taken it returns anyway, and
		// the test fails on its own.
		for (int i = 0; i < 100; i++)
		{
			// Binding a probe to the receiver's loopback port shows whether the port is free.
			try (DatagramSocket probe = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 38872)))
			{
				return;
			}
			catch (SocketException taken)
			{
				Thread.sleep(20);
			}
		}
	}

	@Test
	void secondInstanceHandsItsUrlWholeToTheFirst() throws Exception
	{
		UrlSchemeHandler first = new UrlSchemeHandler();
		UrlSchemeHandler second = new UrlSchemeHandler();
		BlockingQueue<URI> received = new LinkedBlockingQueue<>();
		first.register();
		try
		{
			first.setListener(received::add);
			// The loopback port is taken by the first, so the second becomes a sender
			second.register();
			assertTrue(second.handleUrl(URL));
			// String.valueOf turns a timeout's null into "null", so it fails the comparison
			// instead of throwing.
			assertEquals(URL, String.valueOf(received.poll(5, TimeUnit.SECONDS)));
		}
		finally
		{
			// Unregistering in finally frees the port for the next test, even after a failure.
			first.unregister();
			second.unregister();
		}
	}

	@Test
	void urlOfTheRunningInstanceWaitsForItsListener() throws Exception
	{
		UrlSchemeHandler handler = new UrlSchemeHandler();
		BlockingQueue<URI> received = new LinkedBlockingQueue<>();
		handler.register();
		try
		{
			// Without a listener the URL is kept and handleUrl gives false.
			assertFalse(handler.handleUrl(URL));
			handler.setListener(received::add);
			// poll without a timeout works only because setListener hands over the kept URL before
			// it returns.
			assertEquals(URI.create(URL), received.poll());
			// Other schemes are dropped
			handler.onPacketParsed("https://example.org/");
			// Waits 200 ms so that a late delivery would still show.
			assertEquals(null, received.poll(200, TimeUnit.MILLISECONDS));
		}
		finally
		{
			handler.unregister();
		}
	}
}
