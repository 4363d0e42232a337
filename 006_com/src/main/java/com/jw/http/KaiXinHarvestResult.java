/*
 * Wraps a single result String, which stays null until assigned.
 */
package com.jw.http;

public class KaiXinHarvestResult {
	public String result;
	
	public KaiXinHarvestResult() {
	}
}
