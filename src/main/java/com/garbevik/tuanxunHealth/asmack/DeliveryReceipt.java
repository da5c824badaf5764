/*
 * Message receipt extension for Smack. Outgoing receipts are built with an id and serialized by
 * toXML. Incoming ones are parsed by Provider, which keeps only the id attribute.
 */
package com.garbevik.tuanxunHealth.asmack;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.provider.EmbeddedExtensionProvider;

/**
 * 消息回执（XEP-0184 received）；id 可以是逗号分隔的多个消息 id，状态随 businiess 扩展发送
 */
public class DeliveryReceipt implements PacketExtension {

	public static final String ELEMENT = "received";
	public static final String NAMESPACE = "urn:xmpp:receipts";

	private String id;

	private String state;

	public DeliveryReceipt(String id, String state) {
		this.id = id;
		this.state = state;
	}

	public String getId() {
		return id;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		// Only the id is written and state is left out, so id "m1,m2" gives <received
		// xmlns='urn:xmpp:receipts' id='m1,m2'/>.
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "' id='" + id + "'/>";
	}

	public static class Provider extends EmbeddedExtensionProvider {

		@Override
		protected PacketExtension createReturnExtension(String currentElement,
				String currentNamespace, Map<String, String> attributeMap,
				List<? extends PacketExtension> content) {
			// Receipts read from the stream always carry a null state.
			return new DeliveryReceipt(attributeMap.get("id"), null);
		}
	}
}
