/*
 * Builds an unsaved event row holding its identifiers and its creation time in epoch millis; the
 * status fields stay null until CommonUtility fills them.
 */
package com.ng.integrations.event.utility;

import com.ng.integrations.event.model.Events;

import java.util.Date;

/**
 * Starts the event row of a call.
 */
public class EventEntityPopulator {

	public static Events createEntityRecord(String serviceName, String refId, String workitemId, String provider,
			String tenantId) {
		Events event = new Events();
		event.setServiceName(serviceName);
		event.setRefId(refId);
		event.setWorkitemId(workitemId);
		event.setProvider(provider);
		event.setTenantId(tenantId);
		event.setCreatedAt(new Date().getTime());
		return event;
	}
}
