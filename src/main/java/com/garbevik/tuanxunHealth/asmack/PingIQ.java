/*
 * Ping request IQ; only its child element is defined here, and everything else comes from IQ.
 */
package com.garbevik.tuanxunHealth.asmack;

import org.jivesoftware.smack.packet.IQ;

/**
 * XMPP Ping (XEP-0199) 请求包
 */
public class PingIQ extends IQ {

	public PingIQ() {
		super();
	}

	@Override
	public String getChildElementXML() {
		return "<ping xmlns='urn:xmpp:ping'/>";
	}
}
