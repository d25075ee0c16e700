package app.config5;

import org.jetbrains.annotations.NotNull;

/**
 * SharedPreferences 配置接口
 * 用于统一定义 SharedPreferences 的文件名称
 */
public interface SpKeyConfig {
   @NotNull
   String getSpName();
}
