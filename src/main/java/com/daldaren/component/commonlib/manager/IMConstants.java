/*
 * Groups two two-value enums, NofiType and CallType, as shared constants.
 */
package com.daldaren.component.commonlib.manager;

public class IMConstants {

	public enum NofiType {
		IM,
		VOIP;
	}

	public enum CallType {
		VOICE,
		VIDEO;
	}
}
