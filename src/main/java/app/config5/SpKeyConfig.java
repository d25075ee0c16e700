package app.config5;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

/**
 * SharedPreferences 配置接口
 * 用于统一定义 SharedPreferences 的文件名称
 */
@Metadata(
   mv = {1, 6, 0},
   k = 1,
   xi = 48,
   d1 = {"\u0000\u0010\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u000e\n\u0000\bf\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H&¨\u0006\u0004"},
   d2 = {"Lcom/daldaren/yuntongxun/sdk/config/SpKeyConfig;", "", "getSpName", "", "commonlib_release"}
)
public interface SpKeyConfig {
   @NotNull
   String getSpName();
}
