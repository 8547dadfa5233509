/*
 * Plain holder for one approval query result: item name, application time, task status and status
 * code. WsbsResultAdapter displays the first three.
 */
package com.bradatro.myf.wsbs.po;

/**
 * 审批事项查询结果
 */
public class WsbsQueryResult {

	private String sssxmc; // 涉税事项名称
	private String sqsj; // 申请时间
	private String rwzt; // 任务状态
	private String rwztdm; // 任务状态代码

	public String getSssxmc() {
		return sssxmc;
	}

	public void setSssxmc(String sssxmc) {
		this.sssxmc = sssxmc;
	}

	public String getSqsj() {
		return sqsj;
	}

	public void setSqsj(String sqsj) {
		this.sqsj = sqsj;
	}

	public String getRwzt() {
		return rwzt;
	}

	public void setRwzt(String rwzt) {
		this.rwzt = rwzt;
	}

	public String getRwztdm() {
		return rwztdm;
	}

	public void setRwztdm(String rwztdm) {
		this.rwztdm = rwztdm;
	}
}
