/*
 * Lists twelve status constants as an enum, each usable wherever a PanelItemTag is expected.
 */
package com.daldaren.component.commonlib.manager;

import app.panel.PanelItemTag;

public enum LoginStatus implements PanelItemTag {
	INIT,
	BAD_REQUEST,
	UNAUTHORIZED,
	FORBIDDEN,
	REQUEST_TIMEOUT,
	NETWORK_ERROR,
	REGISTERING,
	SDK_NOT_INIT,
	SUCCESS,
	INTERNAL_SERVER_ERROR,
	ACCOUNT_INIT_FAILED,
	INVALID_USER_OR_PASSWORD
}
