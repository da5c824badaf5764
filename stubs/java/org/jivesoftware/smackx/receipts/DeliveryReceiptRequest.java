package org.jivesoftware.smackx.receipts;

import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.provider.EmbeddedExtensionProvider;

/**
 * Replacement for the XEP-0184 receipt request of later Smack versions, which smackx 3.2.1
 * lacks: the element <request xmlns='urn:xmpp:receipts'/> and its provider.
 */
public class DeliveryReceiptRequest implements PacketExtension {

	public static final String ELEMENT = "request";
	public static final String NAMESPACE = "urn:xmpp:receipts";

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
		return "<" + ELEMENT + " xmlns='" + NAMESPACE + "'/>";
	}

	public static class Provider extends EmbeddedExtensionProvider {

		@Override
		protected PacketExtension createReturnExtension(String currentElement,
				String currentNamespace, Map<String, String> attributeMap,
				List<? extends PacketExtension> content) {
			return new DeliveryReceiptRequest();
		}
	}
}
