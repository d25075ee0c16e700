/*
 * Describes one expression in a pack identified by tag, parsed from JSON or copied from an
 * ExpressionItem. It derives pack-level addresses from its url. exists and getExpression consult
 * the ExpressionManager singleton for local file and install state.
 */
package com.daldaren.component.commonlib.api.message;

import com.daldaren.component.commonlib.db.room.entity.Expression;
import com.daldaren.component.commonlib.db.room.entity.ExpressionItem;

import app.cache.manager.ExpressionManager;
import app.panel.PanelItemTag;
import app.util.FileUtils;
import app.util.JsonUtils;

import java.io.File;
import java.io.Serializable;

public class ExpressionMessage implements PanelItemTag,Serializable {
    private final static String THIS_FILE = "ExpressionMessage";
    public String url;
    public String coverUrl;//表情包封面图
    public String name;
    public String tag;//标记不同的表情包
    public String pkName;//表情包分类
    public String pkDesc;//表情描述
    public String zipUrl;

    public static ExpressionMessage parseJsonString(String content) {
        return  JsonUtils.fromJson(content, ExpressionMessage.class);
    }

    /**
     * True when the file at the path ExpressionManager builds from tag, name and url exists.
     */
    public boolean exists(){
        return FileUtils.fileExists(ExpressionManager.getInstance().getFilePath(tag,name,url));
    }

    public ExpressionMessage(){

    }

    /**
     * A null item leaves every field null instead of throwing.
     */
    public ExpressionMessage(ExpressionItem item){
        if(item != null){
            url = item.url;
            name = item.name;
            tag = item.tag;
            pkName = item.pkName;
            pkDesc = item.pkDesc;
            coverUrl = item.coverUrl;
            zipUrl = item.zipUrl;
        }

    }

    public Expression getExpression(){
        Expression expression = new Expression();
        expression.tag = tag;
        // downloaded comes from ExpressionManager's install state for this tag, not from a file
        // check.
        expression.downloaded = ExpressionManager.getInstance().isInstalled(tag);
        expression.pkName = pkName;
        expression.pkDesc = pkDesc;
        // url must be non-null and contain "_data/", otherwise substring throws. For
        // "a/pk1_data/x.png" the pack url becomes "a/pk1".
        expression.url = url.substring(0,url.indexOf("_data/"));
        return expression;
    }

    /**
     * Replaces the last path segment with "coverImg", so "a/pk1/x.png" gives "a/pk1/coverImg". url
     * must contain File.separator, or substring(0, -1) throws.
     */
    public String getPkIndexUrl(){
        //表情包状态页封面图地址
        return this.url.substring(0,this.url.lastIndexOf(File.separator))+File.separator+"coverImg";
    }

    public String getPkUrl(){
        //表情包zip文件地址
        return zipUrl;
    }
}
