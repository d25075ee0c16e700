package app.core.common.lib.skin.attr.entity;

/** One skinnable attribute of a view built in code: its name ("textColor", "src"...) and resource. */
public class DynamicAttr {
    public String attrName;
    public int refResId;

    public DynamicAttr(String attrName, int refResId) {
        this.attrName = attrName;
        this.refResId = refResId;
    }
}
