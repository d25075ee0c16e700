/*
 * Holds a receipt id and receipt content pair, with getters and setters.
 */
package com.daldaren.component.commonlib.api;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

import org.jetbrains.annotations.NotNull;

public final class ReceiptSyncBean implements IGsonEntity {
    /**
     * The NotNull annotations only document intent, and nothing in this class checks for null at
     * run time.
     */
    @NotNull
    private String receipt_id;
    @NotNull
    private String receipt_content;

    @NotNull
    public final String getReceipt_id() {
        return this.receipt_id;
    }

    public final void setReceipt_id(@NotNull String receipt_id) {
        this.receipt_id = receipt_id;
    }

    @NotNull
    public final String getReceipt_content() {
        return this.receipt_content;
    }

    public final void setReceipt_content(@NotNull String receipt_content) {
        this.receipt_content = receipt_content;
    }

    /**
     * This is the only constructor, so both values must be given, and there is no no-argument
     * form.
     */
    public ReceiptSyncBean(@NotNull String receipt_id, @NotNull String receipt_content) {
        super();
        this.receipt_id = receipt_id;
        this.receipt_content = receipt_content;
    }
}
