package com.ng.integrations.event.utility;

import com.ng.integrations.event.model.Events;
import com.ng.integrations.event.repo.EventRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The request/response log: with the flag (rbih.req.res.flag) "true", keeps both texts on the call's
 * event row.
 */
@Component
public class ReqResLogUtility {

	@Autowired
	private EventRepository eventRepository;

	public void saveReqRes(Events event, String request, String response, String flag) {
		// Only the exact lower-case "true" logs; null or any other flag leaves the event unchanged
		// and unsaved.
		if ("true".equals(flag)) {
			event.setRequest(request);
			event.setResponse(response);
			eventRepository.save(event);
		}
	}
}
