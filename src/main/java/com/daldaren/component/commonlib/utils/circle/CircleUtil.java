/*
 * Declares no members; it only extends PanelItemTag, so implementers can be used as that type.
 */
package com.daldaren.component.commonlib.utils.circle;

import app.panel.PanelItemTag;

public interface CircleUtil extends PanelItemTag {
}
