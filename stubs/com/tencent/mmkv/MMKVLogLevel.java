// Stand-in for Tencent MMKV's MMKVLogLevel: the levels MMKV logs at.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone
}
