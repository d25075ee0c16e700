/*
 * Subclass of CircleFragment that adds nothing, so it behaves exactly like its parent.
 */
package com.daldaren.share.ui;

public class ShareVisitCircleFragment extends CircleFragment {
}
