/*
 * Base panel entry whose display name and description are each resolved through a Context.
 */
package app.panel;

import android.content.Context;

public interface PanelItem {

    String getDisplayName(Context context);

    String getDescription(Context context);
    
}
