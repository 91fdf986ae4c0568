package org.dranevik.mixingstation.gdx.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class UrlSchemeHandlerTest
{
	// Longer than 200 bytes, so a short receive buffer would cut it off
	private static final String URL = "mixingstation://open?layout=" + "a".repeat(300);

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
			assertEquals(URL, String.valueOf(received.poll(5, TimeUnit.SECONDS)));
		}
		finally
		{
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
			assertFalse(handler.handleUrl(URL));
			handler.setListener(received::add);
			assertEquals(URI.create(URL), received.poll());
			// Other schemes are dropped
			handler.onPacketParsed("https://example.org/");
			assertEquals(null, received.poll(200, TimeUnit.MILLISECONDS));
		}
		finally
		{
			handler.unregister();
		}
	}
}
