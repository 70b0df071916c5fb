package com.peltatra.framework.json;

/**
 * Implementations return their whole JSON text as one String rather than streaming it.
 */
public interface JSONAware {
	/**
	 * @return JSON text
	 */
	String toJSONString();
}
