/*
 * On application creation, copies bundled skin files from the assets "skin" folder into the skin
 * directory, then initializes and loads SkinManager; the copy runs first so those files are on
 * disk before init and load.
 */
package com.daldaren.component.commonlib.skinlibrary.base;

import android.app.Application;

import app.skin.SkinManager;
import app.core.common.lib.skin.util.SkinFiles;
import app.util.AppLog;

import java.io.File;
import java.io.IOException;

public class SkinBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initSkinLoader();
    }

    private void initSkinLoader(){
        setUpSkinFile();
        SkinManager.getInstance().init(this);
        SkinManager.getInstance().load();
    }

    private void setUpSkinFile(){
        try {
            // 当前App所加载的assets下的所有资源文件
            String[] files = getAssets().list("skin");

            for (String file : files){
                // Only missing files are copied, so a file already in the skin directory is left
                // as it is.
                if (!new File(SkinFiles.getSkinDir(this), file).exists()) {
                    SkinFiles.copySkinFromAssets(this, file, SkinFiles.getSkinDir(this));
                }
            }

        } catch (IOException e) {
            AppLog.errorWithTrace("", "", e);
        }
    }
}
