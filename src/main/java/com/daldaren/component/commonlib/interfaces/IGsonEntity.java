package com.daldaren.component.commonlib.interfaces;

/**
 * Marks a class that is turned to or from JSON with Gson (requests, responses, cached data).
 */
public interface IGsonEntity {
}
