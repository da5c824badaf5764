package com.garbevik.tuanxunHealth.asmack;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Provider for incoming Ping packets; every parsed packet becomes a new
 * PingIQ.
 * 
 */
public class PingIQProvider implements IQProvider {

	public PingIQProvider() {
		super();
	}

	/**
	 * Nothing is read from the parser: every ping becomes an empty PingIQ whatever its content.
	 */
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		PingIQ iq = new PingIQ();
		return iq;
	}

}
