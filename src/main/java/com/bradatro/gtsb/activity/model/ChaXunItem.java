/*
 * Plain holder of five public string fields, with no behaviour of its own.
 */
package com.bradatro.gtsb.activity.model;

public class ChaXunItem  {
	public String rqq;
	public String rqz;
	public String ske;
	public String sbz;
	public String status;
	public ChaXunItem() {
		super();
	}
	
}
