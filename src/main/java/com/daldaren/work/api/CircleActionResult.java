/*
 * Holds one approval record's approve time, approver name, numeric status and status label as a
 * mutable bean. It also defines the status codes that the result screen compares against when it
 * groups, filters and draws rows.
 */
package com.daldaren.work.api;

import app.panel.PanelItemTag;

public class CircleActionResult implements PanelItemTag {

	private String approveTime;
	private String approverName;
	private Integer status;
	private String statusName;
	
	/**
	 * The codes are not consecutive, with 9 for cancelled. The result screen drops any record
	 * whose status is not 0, 1 or 9.
	 */
	public final static int UNTREATED = 0; 	  	//未处理
	public final static int HAS_PROCESSED = 1; 	//已处理
	public final static int HAS_CANCEL = 9; 	//已取消
	
	public CircleActionResult() {
		
	}

	public String getApproveTime() {
		return approveTime;
	}

	public String getApproverName() {
		return approverName;
	}

	public Integer getStatus() {
		return status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setApproveTime(String approveTime) {
		this.approveTime = approveTime;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

}
