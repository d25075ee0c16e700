package com.daldaren.component.commonlib.api.message

/** Extra part of an info action message; ApiActionMessageBean only carries it along. */
class InfoExtraBean {
    class Extra
}
