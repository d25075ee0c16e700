// Stand-in for pjsua2's SendInstantMessageParam: content, type, headers and user data of a SIP MESSAGE.
package org.pjsip.pjsua2;

public class SendInstantMessageParam {
    private String contentType = "text/plain";
    private String content = "";
    private SipTxOption txOption = new SipTxOption();
    private SWIGTYPE_p_void userData;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SipTxOption getTxOption() {
        return txOption;
    }

    public void setTxOption(SipTxOption txOption) {
        this.txOption = txOption;
    }

    public SWIGTYPE_p_void getUserData() {
        return userData;
    }

    public void setUserData(SWIGTYPE_p_void userData) {
        this.userData = userData;
    }

    /**
     * Empty in this stub, whereas SWIG-generated pjsua2 delete frees the native parameter object.
     */
    public void delete() {
    }
}
