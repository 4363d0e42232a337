/*
 * Subclass of the garden crop item model that adds no members.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinGardenDetailItem;

public class ZujianGardenDetailItem extends KaiXinGardenDetailItem {

}
