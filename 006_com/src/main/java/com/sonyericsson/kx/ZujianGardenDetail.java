/*
 * Extends the garden detail model with an empty setValue override.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinGardenDetail;

public class ZujianGardenDetail extends KaiXinGardenDetail {

	public void setValue() {
	}

}
