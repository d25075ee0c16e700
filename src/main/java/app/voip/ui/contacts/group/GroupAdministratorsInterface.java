package app.voip.ui.contacts.group;

import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(
        mv = {1, 6, 0},
        k = 1,
        xi = 48,
        d1 = {"\u0000\u001e\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0000\n\u0002\u0010\u000e\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&J\u0018\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\bH&¨\u0006\t"},
        d2 = {"Lcom/daldaren/yuntongxun/sdk/ui/contacts/group/GroupAdministratorsInterface;", "", "addAdministrator", "", "removeAdministrator", "position", "", "userName", "", "voipSdk_release"}
)
public interface GroupAdministratorsInterface {
    public void addAdministrator();

    public void removeAdministrator(int position, @NotNull String userName);
}
