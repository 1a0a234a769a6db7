/*
 * Holds the configuration key for the V3 lein-marking URL.
 */
package com.ng.integrations.rbih.constants;

public class RBIHConstantsV1_3 
{

	public static final String RBIH_LEIN_MARKINGV1_3_URL = "rbih.lein_markingV3.url";

	public RBIHConstantsV1_3() 
	{
		super();
	}

}
